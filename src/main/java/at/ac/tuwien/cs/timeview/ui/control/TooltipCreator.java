package at.ac.tuwien.cs.timeview.ui.control;

import prefuse.controls.ControlAdapter;

public class TooltipCreator extends ControlAdapter {
}
