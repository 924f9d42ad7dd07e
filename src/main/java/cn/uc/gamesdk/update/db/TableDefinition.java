/*
 * Describes one table for the helper: its name, its create statement, and optional upgrade
 * statements paired by index with the column each one adds.
 */
package cn.uc.gamesdk.update.db;

/**
 * 数据库表定义：表名、建表语句，以及升级时按列补充的语句
 */
public class TableDefinition {

    private String tableName;

    private String createSql;

    /**
     * Entry i is meant to add column updateColumns[i]; DatabaseHelperTest expects arrays of
     * different lengths to be logged and skipped.
     */
    private String[] updateSqls;

    private String[] updateColumns;

    public TableDefinition(String tableName, String createSql) {
        // Without upgrade arrays, both stay null.
        this(tableName, createSql, null, null);
    }

    public TableDefinition(String tableName, String createSql,
                           String[] updateSqls, String[] updateColumns) {
        this.tableName = tableName;
        this.createSql = createSql;
        this.updateSqls = updateSqls;
        this.updateColumns = updateColumns;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreateSql() {
        return createSql;
    }

    public String[] getUpdateSqls() {
        return updateSqls;
    }

    public String[] getUpdateColumns() {
        return updateColumns;
    }
}
