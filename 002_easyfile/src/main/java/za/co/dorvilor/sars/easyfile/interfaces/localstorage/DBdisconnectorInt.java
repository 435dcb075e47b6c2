package za.co.dorvilor.sars.easyfile.interfaces.localstorage;

/**
 * Interface that describes how to 
 * disconnect the database. 
 * 
  */
public interface DBdisconnectorInt {


    /**
     * Acts only on the one database named by the argument.
     */
    public void disconnectDB(String databaseName);
    /**
     * Takes no name, so it covers all databases at once.
     */
    public void closeAllEMFs();
    public void isDatabaseEncrypted(String databaseName);

}
