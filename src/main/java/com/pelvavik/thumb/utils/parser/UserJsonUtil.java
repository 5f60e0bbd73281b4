/*
 * Parses the JSON responses of user-related requests into bean objects: collections, comments,
 * activity entries, inbox messages, a single message and profile data. Each parser looks under a
 * "result" object, walks a "data" array of entries where present, and uses defaults for absent
 * keys. The four list parsers also copy the "totle" and "nextpage" values of a "page" object into
 * their own pair of static GlobalVar fields. Collect and comment parsing let JSON errors reach the
 * caller. The others catch JSONException and return what they built before the failure.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.user.MsgCenterDetailItem;
import com.pelvavik.thumb.beans.user.MsgCenterItem;
import com.pelvavik.thumb.beans.user.UserActionItem;
import com.pelvavik.thumb.beans.user.UserCollectItem;
import com.pelvavik.thumb.beans.user.UserCommentItem;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonUtil {
	
	private static final String TAG = "UserJsonUtil";
	
    /**
     * Returns an empty list when "result" is missing. Each entry in "data" becomes one
     * UserCollectItem, with any absent key stored as an empty string.
     */
    public static ArrayList<UserCollectItem> parseByJsonCollect(JSONObject jobject)
            throws Exception {
        JSONObject jsonObject = jobject.has("result") ? jobject.getJSONObject("result") : null;

        ArrayList<UserCollectItem> mCollectContent = new ArrayList<UserCollectItem>();
        if (jsonObject != null) {
            JSONArray result_Array = jsonObject != null && jsonObject.has("data") ? jsonObject
                    .getJSONArray("data") : null;

            if (result_Array != null) {
                for (int i = 0; i < result_Array.length(); i++) {
                    JSONObject tmpObject = (JSONObject) result_Array.getJSONObject(i);
                    UserCollectItem tmpContent = new UserCollectItem();
                    tmpContent.setAid(tmpObject.has("aid") ? tmpObject.getString("aid") : "");
                    tmpContent.setTitle(tmpObject.has("title") ? tmpObject.getString("title") : "");
                    tmpContent.setAddtime(tmpObject.has("addtime") ? tmpObject.getString("addtime")
                            : "");
                    tmpContent.setLitpic(tmpObject.has("litpic") ? tmpObject.getString("litpic")
                            : "");
                    tmpContent.setDescription(tmpObject.has("description") ? tmpObject
                            .getString("description") : "");
                    tmpContent.setType(tmpObject.has("type") ? tmpObject.getString("type") : "");

                    mCollectContent.add(tmpContent);
                }
            }

            JSONObject page_object = jsonObject.has("page") ? jsonObject.getJSONObject("page")
                    : null;
            if (page_object != null) {
                // "totle" and "nextpage" are read with getInt and no has check. A "page" object
                // lacking either one therefore throws, and the caller receives the exception
                // instead of the already filled list.
                GlobalVar.COLLECT_TOTALNUMBER = page_object.getInt("totle");
                GlobalVar.COLLECT_NEXTCURSOR = page_object.getInt("nextpage");

                LogHelper.i(TAG, "parseByJsonCollect, totle: " + GlobalVar.COLLECT_TOTALNUMBER + " ,nextpage: " + GlobalVar.COLLECT_NEXTCURSOR);
            }
        }
        return mCollectContent;
    }
    
    /**
     * Follows the same steps as parseByJsonCollect, but maps comment fields (aid, arctitle, dtime,
     * msg, typeid, username, face) and writes the COMMENT paging fields.
     */
    public static ArrayList<UserCommentItem> parseByJsonComment(JSONObject jobject)
            throws Exception {
        JSONObject jsonObject = jobject.has("result") ? jobject.getJSONObject("result") : null;

        ArrayList<UserCommentItem> mCollectContent = new ArrayList<UserCommentItem>();
        if (jsonObject != null) {
            JSONArray result_Array = jsonObject != null && jsonObject.has("data") ? jsonObject
                    .getJSONArray("data") : null;

            if (result_Array != null) {
                for (int i = 0; i < result_Array.length(); i++) {
                    JSONObject tmpObject = (JSONObject) result_Array.getJSONObject(i);
                    UserCommentItem tmpContent = new UserCommentItem();
                    tmpContent.setAid(tmpObject.has("aid") ? tmpObject.getString("aid") : "");
                    tmpContent.setArctitle(tmpObject.has("arctitle") ? tmpObject.getString("arctitle") : "");
                    tmpContent.setDtime(tmpObject.has("dtime") ? tmpObject.getString("dtime") : "");
                    tmpContent.setMsg(tmpObject.has("msg") ? tmpObject.getString("msg") : "");
                    tmpContent.setTypeid(tmpObject.has("typeid") ? tmpObject.getString("typeid") : "");
                    tmpContent.setUsername(tmpObject.has("username") ? tmpObject.getString("username") : "");
                    tmpContent.setFace(tmpObject.has("face") ? tmpObject.getString("face") : "");

                    mCollectContent.add(tmpContent);
                }
            }

            JSONObject page_object = jsonObject.has("page") ? jsonObject.getJSONObject("page") : null;
            if (page_object != null) {
                // As in the collect parser, these keys are unguarded, so a missing "totle" or
                // "nextpage" throws to the caller.
                GlobalVar.COMMENT_TOTALNUMBER = page_object.getInt("totle");
                GlobalVar.COMMENT_NEXTCURSOR = page_object.getInt("nextpage");

                LogHelper.i(TAG, "parseByJsonComment, totle: " + GlobalVar.COMMENT_TOTALNUMBER + " ,nextpage: " + GlobalVar.COMMENT_NEXTCURSOR);
            }
        }
        return mCollectContent;
    }
	
	/**
	 * Reads the top-level "msg" and "code" plus the profile fields under "result". errorCode stays
	 * -1 when "code" is absent. uid is read as an integer defaulting to 0, while userid is kept as
	 * a string. On a JSONException the item is still returned, holding whatever fields were set
	 * before the failure.
	 */
	public static UserItem parseByJsonUserWeibo(JSONObject jobject) {
		UserItem uItem = new UserItem();

		try {
			uItem.msg = jobject.has("msg") ? jobject.getString("msg") : "";
			uItem.errorCode = jobject.has("code") ? jobject.getInt("code") : -1;
			JSONObject result_Array = jobject.has("result") ? jobject
					.getJSONObject("result") : null;

			if (result_Array != null) {
				uItem.uid = result_Array.has("uid") ? result_Array.getInt("uid") : 0;
				uItem.face = result_Array.has("face") ? result_Array.getString("face") : "";
				uItem.scores = result_Array.has("scores") ? result_Array.getString("scores") : "";
				uItem.uname = result_Array.has("uname") ? result_Array.getString("uname") : "";
				uItem.userid = result_Array.has("userid") ? result_Array.getString("userid") : "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return uItem;
	}
	
	/**
	 * Fills only msg, scores and face. Every other UserItem field is left unassigned by this
	 * method, and a JSONException still returns the partly filled item.
	 */
	public static UserItem parseByJsonUserSetting(JSONObject jobject) {
		UserItem uItem = new UserItem();
		
		try {
			uItem.msg = jobject.has("msg") ? jobject.getString("msg") : "";
			
			JSONObject result_Array = jobject.has("result") ? jobject
					.getJSONObject("result") : null;

			if (result_Array != null) {
				uItem.scores = result_Array.has("scores") ? result_Array.getString("scores") : "";
				uItem.face = result_Array.has("face") ? result_Array.getString("face") : "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return uItem;
	}
		
	/**
	 * Each entry's eight values go to the UserActionItem constructor positionally, in the order
	 * id, gameid, title, description, litpic, time, keycode, formhash. A change to that
	 * constructor's parameter order must be mirrored here.
	 */
	public static ArrayList<UserActionItem> parseByJsonUserAction(JSONObject jobject) {
		ArrayList<UserActionItem> list = new ArrayList<UserActionItem>();
		try {
			JSONObject result_Array = jobject.has("result") ? jobject
					.getJSONObject("result") : null;

			if (result_Array != null) {			
				JSONArray data_Array = result_Array.has("data") ? result_Array
						.getJSONArray("data") : null;

				if (data_Array != null) {
					for (int i = 0; i < data_Array.length(); i++) {
						JSONObject tmpObject = (JSONObject) data_Array.getJSONObject(i);
						String _id = tmpObject.has("id") ? tmpObject.getString("id") : "";						
						String _gameId = tmpObject.has("gameid") ? tmpObject.getString("gameid") : "";
						String _title = tmpObject.has("title") ? tmpObject.getString("title") : "";
						String _descripe = tmpObject.has("description") ? tmpObject.getString("description") : "";
						String _litpic = tmpObject.has("litpic") ? tmpObject.getString("litpic") : "";
						String _time = tmpObject.has("time") ? tmpObject.getString("time") : "";
						String _keycode = tmpObject.has("keycode") ? tmpObject.getString("keycode") : "";
						String _formhash = tmpObject.has("formhash") ? tmpObject.getString("formhash") : "";
						
						UserActionItem _item=new UserActionItem(_id,_gameId,_title,_descripe,_litpic,_time,_keycode,_formhash);

						list.add(_item);

					}
				}
				
				JSONObject page_object = result_Array.has("page") ? result_Array.getJSONObject("page"): null;
				if (page_object != null) {
					// These reads are unguarded, but the JSONException is caught below. A page
					// without "nextpage" therefore updates the total, leaves the cursor at its old
					// value and still returns the list.
					GlobalVar.USER_ACTION_TOTALNUMBER = page_object.getInt("totle");
					GlobalVar.USER_ACTION_NEXTCURSOR = page_object.getInt("nextpage");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Although declared to throw Exception, it catches JSONException itself and returns the
	 * entries built so far.
	 */
	public static ArrayList<MsgCenterItem> parseByJsonNews(JSONObject jobject)
			throws Exception {
		ArrayList<MsgCenterItem> list = new ArrayList<MsgCenterItem>();; 
		try {
			JSONObject result_Array = jobject.has("result") ? jobject
					.getJSONObject("result") : null;

			if (result_Array != null) {
				JSONArray data_Array = result_Array.has("data") ? result_Array
						.getJSONArray("data") : null;
				if (data_Array != null) {
					for (int i = 0; i < data_Array.length(); i++) {
						JSONObject tmpObject = (JSONObject) data_Array.getJSONObject(i);
						String _id = tmpObject.has("id") ? tmpObject.getString("id") : "";						
						String _sendUser = tmpObject.has("floginid") ? tmpObject.getString("floginid") : "";
						String _sendUserID = tmpObject.has("fromid") ? tmpObject.getString("fromid") : "";
						String _acceptUser = tmpObject.has("tologinid") ? tmpObject.getString("tologinid") : "";
						String _acceptUserID = tmpObject.has("toid") ? tmpObject.getString("toid") : "";
						String _title = tmpObject.has("subject") ? tmpObject.getString("subject") : "";
						// A missing "sendtime" defaults to "0" here, whereas the detail parser
						// uses an empty string. A missing "hasview" defaults to 0.
						String _time = tmpObject.has("sendtime") ? tmpObject.getString("sendtime") : "0";
						int _hasview = tmpObject.has("hasview") ? tmpObject.getInt("hasview") : 0;
						
						// Arguments are positional: floginid, fromid, tologinid, toid, subject,
						// sendtime, hasview after the id.
						MsgCenterItem _item=new MsgCenterItem(_id,_sendUser,_sendUserID,_acceptUser,_acceptUserID,_title,_time,_hasview);
						LogHelper.i("UserJsonUtil", "item------------------"+_item.toString());
						list.add(_item);

					}
				}
				
				JSONObject page_object = result_Array.has("page") ? result_Array.getJSONObject("page"): null;
				if (page_object != null) {
					// Unlike the collect and comment parsers, absent paging keys fall back to 0
					// rather than throwing.
					GlobalVar.USER_TOTALNEWS = page_object.has("totle") ? page_object.getInt("totle"): 0;//总消息
					GlobalVar.USER_NEXTCURSOR =  page_object.has("nextpage") ? page_object.getInt("nextpage"): 0;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null when "result" is absent or a JSONException occurs, so callers must check for
	 * null. Otherwise it builds one MsgCenterDetailItem from the fields of "result" itself, with
	 * "message" passed as the ninth argument.
	 */
	public static MsgCenterDetailItem parseByJsonNewsDetail(JSONObject jobject)
			throws Exception {
		try {
			JSONObject result_Array = jobject.has("result") ? jobject
					.getJSONObject("result") : null;

			if (result_Array != null) {
				String _id = result_Array.has("id") ? result_Array.getString("id") : "";						
				String _sendUser = result_Array.has("floginid") ? result_Array.getString("floginid") : "";
				String _sendUserID = result_Array.has("fromid") ? result_Array.getString("fromid") : "";
				String _acceptUser = result_Array.has("tologinid") ? result_Array.getString("tologinid") : "";
				String _acceptUserID = result_Array.has("toid") ? result_Array.getString("toid") : "";
				String _title = result_Array.has("subject") ? result_Array.getString("subject") : "";
				String _time = result_Array.has("sendtime") ? result_Array.getString("sendtime") : "";
				int _hasview = result_Array.has("hasview") ? result_Array.getInt("hasview") : 0;
				String _message = result_Array.has("message") ? result_Array.getString("message") : "";
				
				MsgCenterDetailItem _item=new MsgCenterDetailItem(_id,_sendUser,_sendUserID,_acceptUser,_acceptUserID,_title,_time,_hasview,_message);
				LogHelper.i("UserJsonUtil", "item------------------"+_item.toString());
				return _item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
