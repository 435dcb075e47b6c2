/*
 * Maps a database directory name to the type suffix that selects its Liquibase changelog.
 */
package za.co.dorvilor.sars.easyfile.localStorage.liquibase;

public enum LiquibaseDbTypeEnum {

    MAIN_DB("main"), PAYEREF_DB("payeRef"), PERIOD_DB("period"), AA88DB("aa88");

    public final String type;

    private LiquibaseDbTypeEnum(String type) {
        this.type = type;
    }

    /**
     * Checks run in order: a case-insensitive "MainDB" match, then "AA88DB" anywhere, then any
     * underscore; so "X_AA88DB" yields "aa88", not "period".
     */
    public static String getTypeForFileName(String fileName) {
        if("MainDB".equalsIgnoreCase(fileName)) {
            return MAIN_DB.type;
        } else if(fileName.contains("AA88DB")) {
            return AA88DB.type;
        } else if(fileName.contains("_")) {
            return PERIOD_DB.type;
        } else {
            return PAYEREF_DB.type;
        }
    }

}
