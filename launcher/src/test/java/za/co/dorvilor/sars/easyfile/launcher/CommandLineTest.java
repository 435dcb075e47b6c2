package za.co.dorvilor.sars.easyfile.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.derby.jdbc.EmbeddedDriver;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import za.co.dorvilor.sars.easyfile.localStorage.liquibase.LiquibaseIT;
import za.co.dorvilor.sars.easyfile.localStorage.util.EncryptionUtil;
import za.co.dorvilor.sars.easyfile.utils.JWTBuilder;
import za.co.dorvilor.sars.easyfile.utils.StringToArray;

/**
 * The command-line entry points: the three that only print are run in-process, LiquibaseIT in a
 * java of its own started in an empty folder, as the README's command runs it.
 */
class CommandLineTest {

    interface Main {
        void run() throws Exception;
    }

    static String out(Main main) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            main.run();
        } finally {
            System.setOut(console);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void entryPointsDoWhatTheirCodeSays() throws Exception {
        String encryption = out(() -> EncryptionUtil.main(new String[0]));
        String encrypted = encryption.lines().findFirst().orElseThrow().replace("Encrypted Password: ", "");
        assertEquals("root", EncryptionUtil.decrypt(encrypted));
        assertTrue(encryption.contains("Decrypted Password: root"), encryption);

        String split = out(() -> StringToArray.main(new String[0]));
        assertTrue(split.contains("3 : new stuff, should be together") && split.contains("10 : 12153"), split);

        String claims = out(() -> JWTBuilder.main(new String[0]));
        assertTrue(claims.contains("username=demo-user") && claims.contains("auths=[ADMIN]"), claims);

        // LiquibaseIT runs over the MainDB of the folder it is started in, here one made as the program makes it.
        File folder = new File("commandline");
        FileUtils.deleteQuietly(folder);
        String mainDB = "jdbc:derby:" + new File(folder, "EasyFileEmployer/EasyFileEmployerDB/MainDB").getAbsolutePath();
        EmbeddedDriver derby = new EmbeddedDriver();
        derby.connect(EncryptionUtil.getDBEncryptedURL(mainDB), new Properties()).close();
        assertThrows(SQLException.class, () -> derby.connect(mainDB + ";shutdown=true", new Properties()));
        Process liquibase = new ProcessBuilder("java", "-Deasyfile.key=" + System.getProperty("easyfile.key"),
                "-Deasyfile.dbPassword=" + EncryptionUtil.DB_PASSWORD, "-cp", System.getProperty("java.class.path"),
                LiquibaseIT.class.getName()).directory(folder).redirectErrorStream(true).start();
        String log = new String(liquibase.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, liquibase.waitFor(), log);
        assertTrue(log.contains("#### Completed ####") && !log.contains("Error running Liquibase"), log);
        try (Connection db = derby.connect(EncryptionUtil.getDBEncryptedURL(mainDB), new Properties());
             ResultSet lock = db.getMetaData().getTables(null, "ROOT", "DATABASECHANGELOGLOCK", null)) {
            assertTrue(lock.next(), log);
        }
    }
}
