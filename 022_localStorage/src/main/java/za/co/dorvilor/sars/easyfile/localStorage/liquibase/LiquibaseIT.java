/*
 * Applies Liquibase changelogs to embedded Derby databases kept as subdirectories of a relative
 * folder. runLiquibase() creates that folder if needed and migrates every entry in it;
 * runLiquibase(db) migrates one path, and main does so for MainDB. For each directory, liquibase
 * builds an encrypted Derby URL and credentials through EncryptionUtil, picks the changelog type
 * from the folder name and hands both to LiquibaseRunner. Failures are printed and logged, not
 * rethrown.
 */
package za.co.dorvilor.sars.easyfile.localStorage.liquibase;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.co.dorvilor.sars.easyfile.localStorage.util.EncryptionUtil;

public class LiquibaseIT {

    static Logger logger = Logger.getLogger(LiquibaseIT.class.getName());

    public static void runLiquibase() {

        System.out.println("#### Before liquibase ####");
        try {

            File directory = new File("EasyFileEmployer/EasyFileEmployerDB");
            if (!directory.exists()) {
                // mkdir creates only the last level; if "EasyFileEmployer" is absent it returns
                // false, listFiles then gives null and the loop is skipped.
                directory.mkdir();
            }
            File[] fList = directory.listFiles();
            if (fList != null) {
                for (File file : fList) {
                    liquibase(file);
                }
            }
        } catch (Exception e) {
            System.err.println("(Outer) " + e);
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        System.out.println("#### After liquibase ####");
    }

    public static void runLiquibase(String db) {

        System.out.printf("#### Liquibase %s ####%n", db);
        try {
            File file = new File(db);
            liquibase(file);
            // Also logged when nothing ran, since liquibase() returns quietly for a non-directory
            // path or a swallowed runner error.
            logger.info(String.format("#### Liquibase on '%s' completed. ####", db));
        } catch (Exception e) {
            System.err.println("(Outer) " + e);
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        System.out.println("#### Completed ####");
    }

    private static void liquibase(File file) {
        // Plain files are passed over, so only subdirectories are treated as databases; paths
        // resolve against the working directory.
        if (file.isDirectory()) {
            String dbUrl = "jdbc:derby:" + file;

            final String encryptedDbUrl = EncryptionUtil.getDBEncryptedURL(dbUrl);

            Properties properties = new Properties();
            properties.put("url", encryptedDbUrl);
            properties.put("username", "root");
            properties.put("password", EncryptionUtil.decrypt(EncryptionUtil.DB_PASSWORD));


            String dbType = LiquibaseDbTypeEnum.getTypeForFileName(file.getName());

            try {
                LiquibaseRunner liquibaseRunner = new LiquibaseRunner(properties, "root", dbType);
                liquibaseRunner.run();

            } catch (Exception e) {
                // Printed and swallowed, so in the directory loop one failing database does not
                // stop the rest from being migrated.
                System.err.println(e);
            }
        }
    }

    public static void main(String[] args) {
        try {
            String db = "EasyFileEmployer/EasyFileEmployerDB/MainDB";
            LiquibaseIT.runLiquibase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
