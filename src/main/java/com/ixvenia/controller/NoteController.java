/*
 * Serves notes from the "note" table as a tree, filtered lists and single items, and appends every
 * saved version to the "history" table. The flag column separates live notes (1) from deleted ones
 * (0): deleteNote sets it to 0, deleteBack sets it back to 1, and the list queries filter on it.
 * Lists and the tree select only QUERY_F, which leaves out the note body; getNote reads every
 * column.
 */
package com.ixvenia.controller;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.ixvenia.dso.NoteSqlAnnotation;
import com.ixvenia.model.HistoryModel;
import com.ixvenia.model.NoteModel;
import com.ixvenia.payload.request.NoteRequest;
import com.ixvenia.util.TreeBuild;
import com.ixvenia.util.TreeNode;

import io.jsonwebtoken.Claims;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.noear.solon.annotation.Body;
import org.noear.solon.annotation.Controller;
import org.noear.solon.annotation.Get;
import org.noear.solon.annotation.Mapping;
import org.noear.solon.annotation.Path;
import org.noear.solon.annotation.Post;
import org.noear.solon.annotation.Put;
import org.noear.solon.core.handle.Context;
import org.noear.solon.core.handle.Result;
import org.noear.solon.sessionstate.jwt.JwtUtils;
import org.noear.wood.DbContext;
import org.noear.wood.annotation.Db;

@Mapping("/api/note")
@Controller
public class NoteController extends BaseController {
    private static final Logger log = Logger.getLogger(NoteController.class.getName());

    @Db
    NoteSqlAnnotation mapper;

    @Db
    DbContext db;

    /**
     * Columns for list queries; context is left out, so listed notes carry no body.
     */
    private static final String QUERY_F = "id,pid,title,createtime,updatetime,viewtime,flag";

    @Get
    @Mapping("get1")
    public String test_post_get(Context context, String appname) {
        return context.path();
    }

    @Post
    @Mapping("post")
    public String test_post(Context context) {
        return context.param("name");
    }

    @Put
    @Mapping("put")
    public String test_put(Context context, String name) {
        return context.param("name");
    }


    @Get
    @Mapping("/all")
    public Result noteAccess(Context ctx) throws Exception {
        // Only live notes are read. Each becomes a TreeNode keyed by id with pid as its parent,
        // and TreeBuild nests children under parents.
        List<NoteModel> all = db.table("note").whereEq("flag", 1).selectList(QUERY_F, NoteModel.class);
        List<TreeNode> treeNodeList = new ArrayList<>();
        for(NoteModel n : all) {

            TreeNode treeNode = new TreeNode(n.getId(), n.getPid(), n.getTitle(), String.valueOf(n.getId()), String.valueOf(n.getId()));
            treeNodeList.add(treeNode);
        }
        // 构建树形结构
        TreeBuild treeBuild = new TreeBuild(treeNodeList);
        List<TreeNode> collect = treeBuild.buildTree();

        // Serialising and re-parsing turns the TreeNode list into a plain fastjson2 JSONArray for
        // the response.
        return Result.succeed(JSONArray.parseArray(JSONArray.toJSONString(collect)));
    }

    @Get
    @Mapping("/home")
    public Result noteHome(Context ctx, @Path int type, @Path String search) throws Exception {
        System.out.println(type);
        System.out.println(search);
        List<NoteModel> all = new ArrayList<>();
        if(type == 0) {
            // The begin/end group gives flag=1 AND (context LIKE p OR title LIKE p); for search
            // "abc", p is "%abc%".
            all = db.table("note").whereEq("flag", 1).and().beginLk("context", "%"+search + "%").orLk("title", "%"+search + "%").end().selectList(QUERY_F, NoteModel.class);
        } else  if(type == 1) {
            all = db.table("note").whereEq("flag", 1).orderByDesc("updatetime").limit(20).selectList(QUERY_F, NoteModel.class);
        } else  if(type == 2) {
            all = db.table("note").whereEq("flag", 1).orderByDesc("createtime").limit(20).selectList(QUERY_F, NoteModel.class);
        } else  if(type == 3) {
            all = db.table("note").whereEq("flag", 1).orderByDesc("viewtime").limit(20).selectList(QUERY_F, NoteModel.class);
        } else  if(type == 4) {
            all = db.table("note").whereEq("flag", 0).orderByDesc("updatetime").limit(10000).selectList(QUERY_F, NoteModel.class);
        }
        return Result.succeed(JSONArray.parseArray(JSONArray.toJSONString(all)));
    }


    @Get
    @Mapping("/get")
    public Result getNote(Context ctx, @Path int id) throws Exception {
        // The row is read before viewtime is stamped, so the returned note shows the previous view
        // time.
        NoteModel note = db.table("note").whereEq("id", id).selectItem("*", NoteModel.class);
        String time = DateUtil.now();
        System.out.println(time);
        int flag = db.table("note").set("viewtime", time).whereEq("id", id).update();
        System.out.println(flag);
        log.info(JSONObject.toJSONString(note));
        return Result.succeed(note);
    }

    @Get
    @Mapping("/add")
    public Result addNote(Context ctx, @Path int pid) throws Exception {
        // Only checks that the token yields a user_id; the id is not stored on the note.
        String userid = getUserInfoId(ctx);
        if (null == userid) {
            return Result.failure(401);
        }


        NoteModel note = new NoteModel();
        note.setPid(pid);
        note.setTitle("未命名Note");
        note.setFlag(1);
        note.setCreatetime(DateUtil.now());
        // Default body: a JSON editor document with one paragraph whose text is the default title.
        note.setContext("{\"root\":{\"children\":[{\"children\":[{\"detail\":0,\"format\":0,\"mode\":\"normal\",\"style\":\"\",\"text\":\"未命名Note\",\"type\":\"text\",\"version\":1}],\"direction\":\"ltr\",\"format\":\"\",\"indent\":0,\"type\":\"paragraph\",\"version\":1}],\"direction\":\"ltr\",\"format\":\"\",\"indent\":0,\"type\":\"root\",\"version\":1}}");

        // Properties that are null are left out of the insert, so those columns take their
        // database defaults.
        db.table("note").setEntityIf(note, (k, v) -> v != null)
                .insert();

       return Result.succeed("ok");
    }


    @Post
    @Mapping("/update")
    public Result updateNote(@Body NoteRequest noteRequest) throws SQLException {
        NoteModel note =  db.table("note").whereEq("id", noteRequest.getId()).selectItem(QUERY_F, NoteModel.class);
        note.setTitle(noteRequest.getTitle());
        note.setUpdatetime(DateUtil.now());
        // The request context must be JSON text; it is parsed and re-serialised, so the note and
        // the history row store the same normalised string.
        JSONObject context = JSONObject.parseObject(noteRequest.getContext());


        note.setContext(context.toJSONString());
        // DateUtil.now() is called again here, so the stored updatetime can differ slightly from
        // the value set on the in-memory note.
        db.table("note").set("title", noteRequest.getTitle()).set("updatetime", DateUtil.now()).set("context", context.toJSONString()).whereEq("id", noteRequest.getId()).update();
        log.info("updateNote+ flag");



        HistoryModel history = new HistoryModel();
        // nid links the history row to the note, narrowing the request id to int.
        history.setNid(noteRequest.getId().intValue());
        history.setTitle(noteRequest.getTitle());
        history.setFlag(1);
        history.setCreatetime(DateUtil.now());
        history.setContext(context.toJSONString());

        // Every update appends a new history row; earlier versions are never replaced.
        db.table("history").setEntityIf(history, (k, v) -> v != null)
                .insert();

        log.info("history+ his");
        return Result.succeed("ok");
    }


    @Post
    @Mapping("/delete")
    public Result deleteNote(@Body NoteRequest noteRequest) throws SQLException {
        // Soft delete: the row stays with flag 0 and the title from the request, and then appears
        // under home type 4.
        int flag = db.table("note").set("title", noteRequest.getTitle()).set("flag", 0).whereEq("id", noteRequest.getId()).update();
        System.out.println(flag);
        return Result.succeed("ok");
    }


    @Get
    @Mapping("/deleteBack")
    public Result deleteBack(@Path int id)  throws Exception {
        // Setting flag back to 1 puts the note back in the tree and the live lists.
        int flag = db.table("note").set("flag", 1).whereEq("id", id).update();
        System.out.println(flag);
        return Result.succeed("ok");
    }

    @Get
    @Mapping("/historyQueryOrDelete")
    public Result historyQueryOrDelete(@Path int flag)  throws Exception {
        log.info("history+ flag" + flag);
        if (flag == 0) {
            long count = db.table("history").selectCount();
            log.info("count:" + count);

            return Result.succeed(count);
        } else if (flag == 1) {
            int flagdb = db.table("history").whereEq("flag", 1).delete();
            log.info("flagdb:" + flagdb);
            return Result.succeed(0);
        }
        return null;
    }



    /**
     * Parses the header the same way JwtInterceptor does. Returns the user_id claim as a string,
     * or null when the header is missing or the token gives no claims.
     */
    private String getUserInfoId(Context ctx) {
        String userId = "";
        if (null != ctx.header("Authorization")) {
            String token = ctx.header("Authorization");
            token = token.replace("Bearer ", "");
            Claims claims = JwtUtils.parseJwt(token);
            System.out.println("claims:" + claims);
            if (null != claims) {
                System.out.println("username:" + claims.get("user_name"));
                System.out.println("userid:" + claims.get("user_id"));
                System.out.println("exp:" + claims.get("exp"));
                userId = claims.get("user_id").toString();
            } else {
                return null;
            }
        } else {
            return null;
        }

        return userId;
    }
}
