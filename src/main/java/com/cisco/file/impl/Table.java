/*
 * Holds a table name and up to seven Column objects, added in order. getColumns returns the
 * backing array, whose unfilled slots stay null.
 */
package com.cisco.file.impl;

class Table
{
    String            name;
    Column[]          m_Columns = new Column[ 7 ];
    public Table( String sTable )
    {
        name = sTable;

        for ( int i=0; i<m_Columns.length; i++ )
            m_Columns[ i ] = null;
    }

    private int nColumnIndex = 0;


    public void addColumn( String sColumn )
    {
        Column col = new Column( sColumn );

        m_Columns[ nColumnIndex++ ] = col;
    }

    public String getTableName()
    {   return name;    }

    public Column[] getColumns()
    {   return m_Columns;   }

}
