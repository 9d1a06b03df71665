/*
 * Test fixture that rebuilds the database schema and the in-memory store before loading the
 * example data.
 */
package kd.epm.emr;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.alibaba.fastjson.JSON;

import kd.bos.db.DB;
import kd.bos.orm.MemoryStore;

/**
 * Loads example/data.json afresh: an empty store and newly created tables first.
 */
public final class TestData {

    private TestData() {
    }

    public static void load() {
        try (InputStream ddl = TestData.class.getResourceAsStream("/emr_tables.sql")) {
            // Drops every object first, so tables from an earlier test cannot survive into the
            // next one.
            DB.execute(null, "DROP ALL OBJECTS");
            DB.execute(null, new String(ddl.readAllBytes(), StandardCharsets.UTF_8));
            // Cleared before loading, so records saved by a previous test are gone.
            MemoryStore.clear();
            MemoryStore.load(JSON.parseObject(new String(Files.readAllBytes(Paths.get("example/data.json")), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            // IO failures become unchecked, so callers such as @BeforeEach methods need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
