/*
 * Declares the note table's SQL as annotated mapper methods covering reads by id or flag, an
 * insert and a view-time update, each run by Wood when called. note_get2 caches its row under a
 * per-id tag, and note_get3 names the same cache for clearing.
 */
package com.ixvenia.dso;

import com.ixvenia.model.NoteModel;

import java.util.List;
import java.util.Map;

import org.noear.wood.BaseMapper;
import org.noear.wood.annotation.Db;
import org.noear.wood.annotation.Sql;

/**
 * 注释-接口映射
 */
@Db
public interface NoteSqlAnnotation extends BaseMapper<NoteModel> {

    @Sql("select id from note limit 1")
    int note_get() throws Exception;

    /**
     * Returns at most 10000 rows with flag 1; any beyond that are left out.
     */
    @Sql("select * from note where flag =1 limit 10000")
    List<NoteModel> findAll() throws Exception;

    /**
     * 为了少写点代码，使用了注解描述
     *
     * @Sql 标记sql语句（或者指定一个ID，配置文件中会定义）
     */
    @Sql(value = "select * from note where id = @{id} limit 1", caching = "test", cacheTag = "app_${id}")
    NoteModel note_get2(int id) throws Exception;

    /**
     * The tb argument is inserted into the statement as raw text, so it must be a table name; id
     * stays a bound parameter.
     */
    @Sql(value = "select * from ${tb} where id = @{id} limit 1", cacheClear = "test")
    Map<String, Object> note_get3(String tb, int id) throws Exception;

    /**
     * Each @{} placeholder takes the argument of the same name, so renaming a parameter changes
     * the binding.
     */
    @Sql("insert into note (`pid`,`title`,`context`,`createtime`,`flag`) values (@{pid},@{title},@{context},@{createtime},@{flag})")
    long insert(int pid, String title, String context, String createtime, int flag) throws Exception;

    @Sql("update note set id = @{value} where id = @{id} ")
    int update(String id, int value) throws Exception;


    @Sql("update note set viewtime = @{viewtime} where id = @{id}")
    int updateViewtime(String viewtime, int id) throws Exception;
}
