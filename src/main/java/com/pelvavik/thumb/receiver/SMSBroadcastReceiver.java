/*
 * Reads incoming SMS broadcasts, pulls a six-character verification key out of messages that carry
 * the app's marker phrases, and hands it to a listener shared by all instances. onReceive decodes
 * each PDU and getVerifyKey finds the key. On a match, the listener is called and the broadcast is
 * aborted.
 */
package com.pelvavik.thumb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.pelvavik.thumb.utils.LogHelper;

public class SMSBroadcastReceiver extends BroadcastReceiver {
	
	private static final String TAG = "SMSBroadcastReceiver";

	private static final int VERIFY_KEY_COUNT = 6;
	
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    public static final int POST_DELAY_TIME = 1000;
	
	/**
	 * The field is static, so the listener set through any instance is the one every instance
	 * calls; setOnReceivedMessageListener must run before a matching SMS arrives.
	 */
	private static MessageListener mMessageListener; 
	
	private static final String VERIFY_KEY_FLAG = "手机号注册";
	private static final String VERIFY_KEY_FLAG2 = "更改密码操作";
	private static final String COMPANY_NAME_FLAG = "手游吧";
	
	private Context mContext;
	
	public SMSBroadcastReceiver(Context context){
        mContext = context; 
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogHelper.w(TAG, "receive sms");
		if(intent.getAction().equals(SMS_RECEIVED_ACTION)){   
			 Object[] pdus = (Object[])intent.getExtras().get("pdus");   
	         for(Object pdu : pdus) {       
	        	SmsMessage sms = SmsMessage.createFromPdu((byte[])pdu);
	        	String body = sms.getDisplayMessageBody();   
	        	if(!isEmpty(body)){
	        		String key = getVerifyKey(body);
		        	if(key != null){
		        		mMessageListener.onReceived(key);
	        			abortBroadcast();  //取消其他用户抢断
		        	}	
	        	}
			}         
	         
		}

	}
	
	private boolean isEmpty(String str){
		// The literal text "null" counts as empty, as do null and "".
		return (str==null)||("".equals(str))||("null".equals(str));
	}
	
	/**
	 * Returns null unless the message contains COMPANY_NAME_FLAG and one of the two key flags;
	 * VERIFY_KEY_FLAG is used when both are present. The key is the six characters right after the
	 * flag's first occurrence, skipping one space if one follows. For example, with the
	 * five-character flag at index 0 followed by a space, start becomes 6 and substring(6, 12) is
	 * the key; if fewer than six characters remain, null is returned.
	 */
	private String getVerifyKey(String message){
		String key = null, sub = null;
		
		if(!message.contains(COMPANY_NAME_FLAG)){
			return key;
		}
		
		if(message.contains(VERIFY_KEY_FLAG)){
			int start = message.indexOf(VERIFY_KEY_FLAG);
			if(start + VERIFY_KEY_FLAG.length() < message.length()
					&& ' ' == message.charAt(start + VERIFY_KEY_FLAG.length())){
				start += VERIFY_KEY_FLAG.length() + 1;
			}else{
				start += VERIFY_KEY_FLAG.length();
			}
			if(start + VERIFY_KEY_COUNT > message.length()){
				return key;
			}
			sub = message.substring(start, start+VERIFY_KEY_COUNT);
			if(!isEmpty(sub)){
				key = sub;
			}
		}else if(message.contains(VERIFY_KEY_FLAG2)){
			int start = message.indexOf(VERIFY_KEY_FLAG2);
			if(start + VERIFY_KEY_FLAG2.length() < message.length()
					&& ' ' == message.charAt(start + VERIFY_KEY_FLAG2.length())){
				start += VERIFY_KEY_FLAG2.length() + 1;
			}else{
				start += VERIFY_KEY_FLAG2.length();
			}
			if(start + VERIFY_KEY_COUNT > message.length()){
				return key;
			}
			sub = message.substring(start, start+VERIFY_KEY_COUNT);
			if(!isEmpty(sub)){
				key = sub;
			}
		}
		
		return key;
	}
	
	public interface MessageListener{
		public void onReceived(String verifyKey);
	}
	
	public void setOnReceivedMessageListener(MessageListener listener){
		mMessageListener = listener;
	}

}
