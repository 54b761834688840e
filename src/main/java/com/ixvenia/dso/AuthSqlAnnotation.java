/*
 * Binds user-related queries to interface methods through Wood's @Sql annotations, so a caller
 * invokes a method and Wood runs its statement with the arguments filled in.
 */
package com.ixvenia.dso;

import com.ixvenia.model.UserModel;

import java.util.Map;

import org.noear.wood.BaseMapper;
import org.noear.wood.annotation.Db;
import org.noear.wood.annotation.Sql;

@Db
public interface AuthSqlAnnotation extends BaseMapper<UserModel> {

    /**
     * Despite the name, reads app_id from whichever appx row comes first.
     */
    @Sql("select app_id from appx limit 1")
    int user_get() throws Exception;

    /**
     * 为了少写点代码，使用了注解描述
     *
     * @Sql 标记sql语句（或者指定一个ID，配置文件中会定义）
     */
    @Sql(value = "select * from user where id = @{id} limit 1", caching = "test", cacheTag = "app_${id}")
    UserModel user_get2(int id) throws Exception;

    /**
     * ${tb} is pasted into the SQL text while @{id} is bound as a parameter.
     */
    @Sql(value = "select * from ${tb} where id = @{id} limit 1", cacheClear = "test")
    Map<String, Object> user_get3(String tb, int id) throws Exception;


}
