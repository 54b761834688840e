/*
 * Drives the note routes end to end as the signed-in admin and checks the results in the note and
 * history tables. addNote creates a note and takes the highest id as its id, save posts a title
 * with the text wrapped as JSON under the root key, and find searches a returned tree depth-first.
 */
package com.ixvenia;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.noear.solon.test.SolonTest;
import org.noear.wood.DbContext;
import org.noear.wood.annotation.Db;

import static org.junit.jupiter.api.Assertions.*;

@SolonTest(App.class)
public class NoteControllerTest extends ApiTester {
    @Db
    DbContext db;

    private int addNote(int pid) throws Exception {
        assertEquals("ok", call(authed("/api/note/add?pid=" + pid), "GET").getString("data"));
        // The new id is taken as max(id), so this assumes no other note was added between the add
        // call and this read.
        return db.table("note").selectValue("max(id)", 0);
    }

    private void save(int id, String title, String text) throws Exception {
        // For the text body the context becomes {"root":"body"}, the exact string the
        // open-and-save test expects to find stored.
        String context = JSONObject.of("root", text).toJSONString();
        call(authed("/api/note/update").bodyJson(JSONObject.of("id", id, "title", title, "context", context).toJSONString()), "POST");
    }

    private JSONObject find(JSONArray nodes, int id) {
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            // A node that is not the target is searched through its children array, so any depth
            // is reached. Null means no node in the list or below it has that id.
            JSONObject hit = node.getIntValue("id") == id ? node : find(node.getJSONArray("children"), id);
            if (hit != null) return hit;
        }
        return null;
    }

    private JSONArray list(String query) throws Exception {
        return call(authed("/api/note/" + query), "GET").getJSONArray("data");
    }

    @Test
    public void treeNestsOverLevelsAndTrashRoundTrips() throws Exception {
        // Three levels: top under pid 0, mid under top, leaf under mid.
        int top = addNote(0), mid = addNote(top), leaf = addNote(mid);
        Map<String, Object> row = db.table("note").whereEq("id", leaf).selectMap("*");
        assertEquals("未命名Note", row.get("title"));
        assertEquals(1, row.get("flag"));
        assertTrue(row.get("context").toString().contains("\"root\""));

        JSONObject topNode = find(list("all"), top);
        // Each tree node's key is its id as a string.
        assertEquals(String.valueOf(top), topNode.getString("key"));
        assertEquals(leaf, topNode.getJSONArray("children").getJSONObject(0)
                .getJSONArray("children").getJSONObject(0).getIntValue("id"));

        call(authed("/api/note/delete").bodyJson(JSONObject.of("id", mid, "title", "gone").toJSONString()), "POST");
        assertNull(find(list("all"), mid));
        // The deleted note drops out of the tree and is listed by home with type 4.
        assertTrue(list("home?type=4&search=").stream().anyMatch(n -> ((JSONObject) n).getIntValue("id") == mid));

        call(authed("/api/note/deleteBack?id=" + mid), "GET");
        assertNotNull(find(list("all"), leaf));
    }

    @Test
    public void openSaveAndHistory() throws Exception {
        int id = addNote(0);
        JSONObject opened = call(authed("/api/note/get?id=" + id), "GET").getJSONObject("data");
        assertTrue(opened.getString("context").contains("未命名Note"));
        // Opening a note stamps its viewtime.
        assertNotNull(db.table("note").whereEq("id", id).selectValue("viewtime", null));

        save(id, "saved", "body");
        Map<String, Object> row = db.table("note").whereEq("id", id).selectMap("title,context,updatetime");
        assertEquals("saved", row.get("title"));
        assertEquals("{\"root\":\"body\"}", row.get("context"));
        assertNotNull(row.get("updatetime"));
        // Saving also writes exactly one history row with flag 1 for the note.
        assertEquals(1L, db.table("history").whereEq("nid", id).andEq("flag", 1).selectCount());

        long count = db.table("history").selectCount();
        // With flag 0 the route answers with the total count of history rows. With flag 1 it
        // answers 0, and afterwards no flag-1 rows remain.
        assertEquals(count, call(authed("/api/note/historyQueryOrDelete?flag=0"), "GET").getLongValue("data"));
        assertEquals(0, call(authed("/api/note/historyQueryOrDelete?flag=1"), "GET").getIntValue("data"));
        assertEquals(0L, db.table("history").whereEq("flag", 1).selectCount());
    }

    @Test
    public void homeListsAndSearchEitherFieldOutsideTrash() throws Exception {
        // A word unique to this run keeps notes from earlier runs out of the search result.
        String word = "w" + System.nanoTime();
        int titleOnly = addNote(0), textOnly = addNote(0), trashed = addNote(0);
        save(titleOnly, word, "other");
        save(textOnly, "other", word);
        save(trashed, word, word);
        call(authed("/api/note/delete").bodyJson(JSONObject.of("id", trashed, "title", word).toJSONString()), "POST");

        JSONArray found = list("home?type=0&search=" + word);
        // Search with type 0 matches the word in either the title or the context and leaves out
        // the trashed note.
        assertEquals(Set.of(titleOnly, textOnly), found.stream().map(n -> ((JSONObject) n).getIntValue("id")).collect(Collectors.toSet()));
        for (String type : new String[]{"1", "2", "3"}) {
            JSONArray newest = list("home?type=" + type + "&search=");
            // Types 1 to 3 each return at most 20 notes, all with flag 1.
            assertTrue(newest.size() <= 20 && newest.stream().allMatch(n -> ((JSONObject) n).getIntValue("flag") == 1));
        }
        assertTrue(list("home?type=1&search=").stream().anyMatch(n -> ((JSONObject) n).getIntValue("id") == titleOnly));
    }

    @Test
    public void echoRoutes() throws Exception {
        assertEquals("/api/note/get1", authed("/api/note/get1").get());
        assertEquals("a", authed("/api/note/post").data("name", "a").post());
        assertEquals("b", authed("/api/note/put").data("name", "b").put());
    }
}
