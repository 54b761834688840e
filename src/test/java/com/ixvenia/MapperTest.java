/*
 * Calls the data-access mappers directly rather than through routes. The XML-backed SqlMapper
 * statements read appx rows inserted here, and the annotated auth and note statements read user
 * and note rows. The local cache named test makes note_get2 keep returning an old title after a
 * direct table update.
 */
package com.ixvenia;

import com.ixvenia.dso.AuthSqlAnnotation;
import com.ixvenia.dso.NoteSqlAnnotation;
import com.ixvenia.dso.SqlMapper;
import com.ixvenia.model.AppxModel;
import com.ixvenia.model.NoteModel;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.noear.solon.test.SolonTest;
import org.noear.wood.DbContext;
import org.noear.wood.annotation.Db;

import static org.junit.jupiter.api.Assertions.*;

@SolonTest(App.class)
public class MapperTest {
    @Db
    DbContext db;
    @Db
    SqlMapper sqlMapper;
    @Db
    AuthSqlAnnotation authMapper;
    @Db
    NoteSqlAnnotation noteMapper;

    @Test
    public void xmlStatementsReadAppxRows() throws Exception {
        int first = (int) db.table("appx").set("agroup_id", 7).set("note", "one").set("app_key", "k1").set("ar_is_examine", 1).insert();
        int second = (int) db.table("appx").set("agroup_id", 8).set("note", "two").set("app_key", "k2").set("ar_is_examine", 0).insert();
        // min(app_id) is the smallest id in the whole table, which may be older than the rows
        // inserted here, and appx_get must return it.
        int firstId = db.table("appx").selectValue("min(app_id)", 0);

        assertEquals(firstId, sqlMapper.appx_get());
        AppxModel row = sqlMapper.appx_get2(first);
        assertEquals("one", row.note);
        assertEquals(7, row.agroup_id);
        // The first row appx_getlist returns for the first insert's id must be the second insert.
        List<AppxModel> after = sqlMapper.appx_getlist(first);
        assertEquals(second, after.get(0).app_id);
        assertTrue(sqlMapper.appx_getids().containsAll(List.of(first, second)));
        assertEquals("admin", sqlMapper.appx_get3("user", 1).get("username"));
        assertEquals(firstId, authMapper.user_get());
    }

    @Test
    public void annotatedStatementsAndTheTestCache() throws Exception {
        int id = (int) noteMapper.insert(0, "mapped", "{}", "2026-01-01 00:00:00", 1);
        assertEquals(1, noteMapper.updateViewtime("2026-01-02 00:00:00", id));

        NoteModel note = noteMapper.note_get2(id);
        assertEquals("mapped", note.getTitle());
        assertEquals("2026-01-02 00:00:00", note.getViewtime());
        db.table("note").set("title", "renamed").whereEq("id", id).update();
        // The title changed straight in the table is not seen here, because note_get2's result is
        // served from the test cache, while note_get3 reads the current row.
        assertEquals("mapped", noteMapper.note_get2(id).getTitle());
        assertEquals("renamed", noteMapper.note_get3("note", id).get("title"));

        assertTrue(noteMapper.findAll().stream().anyMatch(n -> n.getId() == id));
        assertTrue(noteMapper.note_get() > 0);
        // The first update moves the note to the negative of its id, which the read at -id
        // confirms. The second call moves it back.
        assertEquals(1, noteMapper.update(String.valueOf(id), -id));
        assertEquals("renamed", db.table("note").whereEq("id", -id).selectValue("title", ""));
        noteMapper.update(String.valueOf(-id), id);
        assertEquals("admin", authMapper.user_get2(1).getUsername());
        // Wood keeps the first ${tb} for one statement text, so both *_get3 read the same table here
        assertEquals("renamed", authMapper.user_get3("note", id).get("title"));
    }
}
