/*
 * Converts the HTML in result.body into an ordered list of tagged strings, one per usable <p>:
 * plain text, an image source, or a video cover with its address. Jericho's Source parses the
 * markup, and each <p> is classified by how many child elements it has. Those with two or more
 * children, or whose only child is neither img nor embed, add nothing. The public prefixes and
 * VIDEO_SEPARATOR define the entry format, and a missing result or body yields null.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArticleDetail下的body
 */
public class ArticleDetailXmlUtil {

    private static final String TAG = "ArticleDetailXmlUtil";
    
    public static final String TEXT_PREFIX = "content-";
    public static final String IMG_PREFIX = "img-";
    public static final String VIDEO_PREFIX = "video-";
    public static final String VIDEOLINK_PREFIX = "videolink-";
    /**
     * Video entries hold the trimmed cover, this space, then the trimmed address, so an absent
     * cover leaves the entry starting with the separator right after its prefix.
     */
    public static final String VIDEO_SEPARATOR = " ";
    
    private static final String IMG = "img";
    private static final String IMG_SRC = "src";
    private static final String EMBED = "embed";
    private static final String VIDEO_SRC = "src";
    private static final String VIDEO_BG = "videopic";
    private static final String VIDEO_LINK = "videolink";
    

    public static ArrayList<String> getBody(JSONObject response) {
        String body = null;
        try {
            JSONObject result = response.getJSONObject("result");
            body = result.getString("body");
            Source source = new Source(body);
            LogHelper.v(TAG, "getBody, source: \n"+source);

            // Collects p elements in document order, so the returned list follows the article's
            // reading order.
            List<Element> pElement = source.getAllElements("p");
            ArrayList<String> bodyStrings = new ArrayList<String>();
            
            String text;
            String name;
            String imgSrc;
            String videoBg;
            String videoUrl;
            String videoHtmlUrl;
            

            
            for (Element p : pElement) {
                // Only child elements are counted, not text, so "<p>hi <b>x</b></p>" has size 1
                // and is dropped because its one child is b.
                int size = p.getChildElements().size();
                if (size == 0) {

                    // An empty <p></p> still adds a bare "content-" entry.
                    text = p.getTextExtractor().toString();
                    bodyStrings.add(TEXT_PREFIX + text);
                    
                } else if (size == 1) {
                    
                    Element element = p.getChildElements().get(0);
                    name = element.getName();
                    LogHelper.i(TAG, "getBody, name: -------------------------------------"+name);
                    
                    // Tag names are compared without regard to case, so <IMG> and <EMBED> match
                    // too.
                    if (name.equalsIgnoreCase(IMG)) {
                        
                        imgSrc = element.getAttributeValue(IMG_SRC);
                        bodyStrings.add(IMG_PREFIX + imgSrc);
                        
                    } else if (name.equalsIgnoreCase(EMBED)) {
                        
                        videoBg = element.getAttributeValue(VIDEO_BG);
                        // Without a videopic the video has no cover: an empty one.
                        if (videoBg == null) {
                            videoBg = "";
                        }
                        videoUrl = element.getAttributeValue(VIDEO_SRC);
                        videoHtmlUrl = element.getAttributeValue(VIDEO_LINK);
                        
                        // A videolink takes priority over src; e.g. videopic " a.jpg " with
                        // videolink "v.html" gives "videolink-a.jpg v.html".
                        if (MyTextUtils.isEmpty(videoHtmlUrl)) {
                            // A missing src when there is no videolink throws NullPointerException
                            // at trim.
                            bodyStrings.add(VIDEO_PREFIX + videoBg.trim() + VIDEO_SEPARATOR + videoUrl.trim());
                        } else {
                            bodyStrings.add(VIDEOLINK_PREFIX + videoBg.trim() + VIDEO_SEPARATOR + videoHtmlUrl.trim());
                        }
                    }
                }
                
            }

            return bodyStrings;

        } catch (JSONException e) {
            // Any JSONException returns null rather than the entries built so far.
            e.printStackTrace();
            return null;
        }

    }

}
