package midevia.prefuse.animate;

import prefuse.data.expression.ColumnExpression;
import prefuse.data.expression.NotPredicate;
import prefuse.data.expression.Predicate;
import prefuse.visual.VisualItem;

/**
 * Prefuse Predicate which checks the end visibility flag of an item.
 */
public class EndVisiblePredicate extends ColumnExpression implements Predicate {
	
	/**
	 * Matches items whose ENDVISIBLE column is true; FALSE is the negation of TRUE, so the two are
	 * always complements.
	 */
	public static final Predicate TRUE = new EndVisiblePredicate();
    public static final Predicate FALSE = new NotPredicate(TRUE);
    
    public EndVisiblePredicate() {
        super(VisualItem.ENDVISIBLE);
    }
}
