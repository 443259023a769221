/*
 * Parses an XML string of card layouts and builds a PageCardInflate for one named row or one named
 * group. inflate stores the XML and the requested names, moves to the root tag, then hands the
 * parser to getRow when rowName is non-empty or else to getGroup. For a row, an include listener
 * is attached that resolves shared pieces through getElement, which re-parses the stored XML from
 * the start each time. Errors and missing matches give a default PageCardInflate, except in
 * getElement, which returns null.
 */
package com.quavolin.core.pagecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.InflateException;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PageCardRowRender {
    private Context mContext;
    /**
     * Kept after inflate so getElement can re-parse the same document when the include listener
     * fires later; it is read at call time, so it holds whatever the latest inflate stored.
     */
    private String mXMLContent;

    private String mRowName;
    private String mGroupName;

    /**
     * Selectors for getElement, each tied to one name attribute on a type="element" tag: 1 row, 2
     * star, 3 row_notitle, 4 row_hot, 5 row_video.
     */
    private static final int ROW_ELEMENT = 1;
    private static final int STAR_ELEMENT = 2;
    private static final int ROW_NOTITLE_ELEMENT = 3;
    private static final int ROW_HOT = 4;
    private static final int ROW_VIDEO = 5;

    public PageCardRowRender(Context context) {
        mContext = context;
    }

    /**
     * Row takes precedence: if both names are given only rowName is searched, and if both are
     * empty no lookup happens and the default object is returned. Exceptions thrown by either
     * search are caught here and also end in the default object.
     */
    public PageCardInflate inflate(String xmlContent, String rowName, String groupName) {
        mXMLContent = xmlContent;
        mRowName = rowName;
        mGroupName = groupName;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlContent.getBytes()), "UTF-8");
            int type;
            // Skips the prolog, comments and whitespace until the root start tag, leaving the
            // parser on it so the child searches measure depth from the root.
            while ((type = parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {

            }

            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription()
                        + ": No start tag found!");
            }

            if (!TextUtils.isEmpty(rowName)) {
                return getRow(parser);
            } else if (!TextUtils.isEmpty(groupName)) {
                return getGroup(parser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 异常情况返回默认PageCardInflate对象
        return PageCardInflate.from(mContext);
    }

    /**
     * Re-reads mXMLContent from the start, because the main parser is already part-way through a
     * row. It scans every tag under the root, at any depth, for type="element" with the name
     * matching elementType, and inflates from that tag; the first match in document order wins. No
     * root, no match or a parse error gives null.
     */
    private PageCardInflate getElement(int elementType) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new ByteArrayInputStream(mXMLContent.getBytes()), "UTF-8");
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {

            }

            if (type != XmlPullParser.START_TAG) {
                return null;
            }
            // The root's depth, 1 for the top tag; an end tag at this depth or less means the root
            // has closed, which ends the scan.
            int outerDepth = parser.getDepth();

            while (true) {
                int internalType = parser.next();
                if ((internalType == XmlPullParser.END_TAG && parser.getDepth() <= outerDepth)
                        || internalType == XmlPullParser.END_DOCUMENT) {
                    return null;
                }
                if (internalType == XmlPullParser.START_TAG) {
                    String typeAttr = parser.getAttributeValue(null, "type");
                    if (TextUtils.equals(typeAttr, "element")) {
                        String elementName = parser.getAttributeValue(null, "name");
                        if (elementType == ROW_ELEMENT) {
                            if (TextUtils.equals(elementName, "row")) {
                                return PageCardInflate.from(mContext).inflate(parser);
                            }

                        } else if (elementType == STAR_ELEMENT) {
                            if (TextUtils.equals(elementName, "star")) {
                                return PageCardInflate.from(mContext).inflate(parser);
                            }

                        } else if (elementType == ROW_NOTITLE_ELEMENT) {
                            if (TextUtils.equals(elementName, "row_notitle")) {
                                return PageCardInflate.from(mContext).inflate(parser);
                            }

                        } else if (elementType == ROW_HOT) {
                            if (TextUtils.equals(elementName, "row_hot")) {
                                return PageCardInflate.from(mContext).inflate(parser);
                            }
                        } else if (elementType == ROW_VIDEO) {
                            if (TextUtils.equals(elementName, "row_video")) {
                                return PageCardInflate.from(mContext).inflate(parser);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Walks every descendant of the root, skipping tags whose type attribute is not "row", and
     * inflates the first whose name equals mRowName. For example, with <cards><card type="row"
     * name="a"> and mRowName "a", outerDepth is 1, the card tag starts at depth 2 and matches.
     */
    private PageCardInflate getRow(XmlPullParser parser) throws Exception {
        int outerDepth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= outerDepth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (type != XmlPullParser.START_TAG
                    || !TextUtils.equals(parser.getAttributeValue(null, "type"), "row")) {
                continue;
            }

            String rowName = parser.getAttributeValue(null, "name");
            if (TextUtils.equals(rowName, mRowName)) {
                PageCardInflate rowInflate = PageCardInflate.from(mContext);
                // Include names other than the five known ones return null; each known one starts
                // a fresh parse through getElement, which depends on mXMLContent still being set.
                rowInflate.mIncludeListener = new PageCardInflate.NewIncludeListener() {
                    @Override
                    public PageCardInflate getIncludeInflate(String includeName) {
                        if (TextUtils.equals(includeName, "row")) {
                            return getElement(ROW_ELEMENT);
                        } else if (TextUtils.equals(includeName, "star")) {
                            return getElement(STAR_ELEMENT);
                        } else if (TextUtils.equals(includeName, "row_notitle")) {
                            return getElement(ROW_NOTITLE_ELEMENT);
                        } else if (TextUtils.equals(includeName, "row_hot")) {
                            return getElement(ROW_HOT);
                        } else if (TextUtils.equals(includeName, "row_video")) {
                            return getElement(ROW_VIDEO);
                        }

                        return null;
                    }
                };

                return rowInflate.inflate(parser);
            }
        }
        // 异常情况返回默认PageCardInflate对象
        return PageCardInflate.from(mContext);
    }

    /**
     * Same walk as getRow, but matches tags with type="title" against mGroupName and inflates
     * without an include listener.
     */
    private PageCardInflate getGroup(XmlPullParser parser) throws Exception {
        int outerDepth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= outerDepth)
                    || type == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (type != XmlPullParser.START_TAG
                    || !TextUtils.equals(parser.getAttributeValue(null, "type"), "title")) {
                continue;
            }

            String groupName = parser.getAttributeValue(null, "name");
            if (TextUtils.equals(groupName, mGroupName)) {
                PageCardInflate groupInflate = PageCardInflate.from(mContext);
                return groupInflate.inflate(parser);
            }
        }
        // 异常情况返回默认PageCardInflate对象
        return PageCardInflate.from(mContext);
    }
}
