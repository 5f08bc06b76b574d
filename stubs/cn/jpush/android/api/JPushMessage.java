// Stand-in for the JPush SDK's JPushMessage (not served by any registry): the result object of tag/alias operations, used as a type only.
package cn.jpush.android.api;

public class JPushMessage {
}
