package at.ac.tuwien.cs.timeview.ui.renderer;

import prefuse.render.EdgeRenderer;

public class ActivityEdgeRenderer extends EdgeRenderer {
}
