package midevia.prefuse.render;

import prefuse.render.EdgeRenderer;

public class QualitativeEdgeRenderer extends EdgeRenderer {
}
