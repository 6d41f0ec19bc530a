/*
 * Visual item for a relation edge: it starts hidden, takes its colour from the relation type (red
 * for any unknown type) and gives typed access to the relation tuple and its endpoint nodes.
 */
package at.ac.tuwien.cs.timeview.ui;

import at.ac.tuwien.cs.timeview.model.ActivityRelation;

import java.awt.Color;

import prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.util.ColorLib;
import prefuse.visual.tuple.TableEdgeItem;

public class ActivityEdge extends TableEdgeItem {


    protected void init(Table table, Graph graph, int row) {
        super.init(table, graph, row);
        // Edges stay hidden until a layout makes them visible.
        setVisible(false);

        if(getRelation().isEndStartRelation()){
            setColor(Color.BLACK);
        }else if(getRelation().isStartStartRelation()){
            setColor(Color.ORANGE);
        }else if(getRelation().isParentChildRelation()){
            setColor(Color.LIGHT_GRAY);
        }else{
            setColor(Color.RED);
        }
    }

    public void setColor(Color c) {

        // Fill and stroke get the same colour, converted to prefuse's packed int form.
        setFillColor(ColorLib.color(c));
        setStrokeColor(ColorLib.color(c));
    }

    public ActivityRelation getRelation() {
        return (ActivityRelation) getSourceTuple();
    }

    public ActivityNode getSourceActivityNode() {
        return (ActivityNode) getSourceNode();
    }

    public ActivityNode getTargetActivityNode() {
        return (ActivityNode) getTargetNode();
    }

}
