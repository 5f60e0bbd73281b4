/*
 * Reads an XML stream with a pull parser and collects the text of ThumbVersion and ThumbUrl
 * elements into a map keyed by those tag names. Other elements are skipped, and a key is absent
 * when its element never appears.
 */
package com.pelvavik.thumb.utils.parser;

import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ThumbXmlUtil {

	
	public static HashMap<String, String> getUpdataInfo(InputStream is) throws Exception{  
        XmlPullParser  parser = Xml.newPullParser();  //由android.util.Xml创建一个XmlPullParser实例  
        parser.setInput(is, "utf-8");                 //设置输入流 并指明编码方式  

        int type = parser.getEventType();
        HashMap<String, String> map = new HashMap<String, String>();
        while (type != XmlPullParser.END_DOCUMENT ) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if("ThumbVersion".equals(parser.getName())){  
                        // nextText consumes the element's text. If a tag repeats, the later value
                        // overwrites the earlier one.
                        map.put("ThumbVersion", parser.nextText());  
                    }else if ("ThumbUrl".equals(parser.getName())) {
                        map.put("ThumbUrl", parser.nextText());  
                    }
                    break;
            }
            type = parser.next();
        }
        return map;
    }
	
}
