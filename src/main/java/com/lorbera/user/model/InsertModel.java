package com.lorbera.user.model;

/**
 * ApiOther.commentInsert 的返回；调用方只看是否成功，不读字段。
 */
public class InsertModel {
}
