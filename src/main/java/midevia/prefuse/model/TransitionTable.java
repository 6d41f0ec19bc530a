/*
 * A plain prefuse table that adds no columns or methods of its own.
 */
package midevia.prefuse.model;

import prefuse.data.Table;

public class TransitionTable extends Table
    {

    }
