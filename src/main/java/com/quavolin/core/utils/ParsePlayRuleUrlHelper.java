/*
 * Evaluates rule strings as JavaScript in a Rhino ScriptEngine to derive URLs, step definitions
 * and download info from JSON texts collected earlier. Each method builds a fresh engine, by name
 * or else from the Rhino factory, prepends variables bound to the given JSON, wraps the script in
 * a JavaScript eval('...') call and returns the final expression's value as a string. A
 * ScriptException yields "", while a null result yields null from parserFinalUrl and
 * parserDownloadInfo but "" from the other two. getPlayRuleOutType maps a type name onto
 * PlayRuleoutType.
 */
package com.quavolin.core.utils;

import android.text.TextUtils;

import com.sun.script.javascript.RhinoScriptEngineFactory;

import java.util.ArrayList;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ParsePlayRuleUrlHelper {

    public PlayRuleoutType outType;

    /**
     * Matching is exact and case-sensitive: null, "XML" or "html" all fall through to JSON.
     */
    public static PlayRuleoutType getPlayRuleOutType(String typeString) {
        if (typeString == null) {
            return PlayRuleoutType.JSON;
        }
        if (typeString.equals("xml")) {
            return PlayRuleoutType.XML;
        } else if (typeString.equals("json")) {
            return PlayRuleoutType.JSON;
        } else if (typeString.equals("jsonp")) {
            return PlayRuleoutType.JSONP;
        } else if (typeString.equals("string")) {
            return PlayRuleoutType.STRING;
        }

        return PlayRuleoutType.JSON;
    }

    //储存步骤的json字符串数组， 规则字符串
    public static String parserFinalUrl(ArrayList<String> jsonTextArry, String out) {

        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("rhino");
        // fall back to the Rhino factory when no "rhino" engine is registered
        if (engine == null) {
            RhinoScriptEngineFactory factory = new RhinoScriptEngineFactory();
            engine = factory.getScriptEngine();
        }

        String partRule = "";
        for (int i = 0; i < jsonTextArry.size(); i++) {
            // Each element is inserted as JavaScript source, so ["{\"a\":1}", "{\"b\":2}"]
            // declares json1 and json2 as parsed objects that the rule can reference by those
            // names.
            partRule = partRule + "var json" + (i + 1) + " = JSON.parse(JSON.stringify(" + BaseTypeUtils.getElementFromList(jsonTextArry, i) + "));";
        }
        // The whole script sits inside a single-quoted JavaScript literal, so the inputs must not
        // contain an unescaped single quote; the value of out's last statement becomes the result.
        String evalRule = "eval('" + partRule + out + "')";

        Object ruleResult = null;
        try {
            if (engine != null && !TextUtils.isEmpty(evalRule)) {
                ruleResult = engine.eval(evalRule);
            }
        } catch (ScriptException ex) {
            ex.printStackTrace();
            return "";
        }

        // Null here, unlike "" on a script error, lets callers tell a missing value from a failed
        // evaluation.
        if (ruleResult == null) {
            return null;
        }

        return ruleResult.toString();
    }

    /**
     * The previous step's JSON is bound as json1 and step_string is evaluated as an expression,
     * then stringified; for example, previous JSON {"id":5} and step {u:json1.id} return {"u":5}.
     * Empty previous JSON returns step_string unevaluated.
     */
    public static String parserStepsJSString(String pre_return_json, String step_string) {

        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("rhino");
        // fall back to the Rhino factory when no "rhino" engine is registered
        if (engine == null) {
            RhinoScriptEngineFactory factory = new RhinoScriptEngineFactory();
            engine = factory.getScriptEngine();
        }

        if (TextUtils.isEmpty(pre_return_json)) {
            return step_string;
        }


        String partRule = "var json1 = JSON.parse(JSON.stringify(" + pre_return_json + "));";
        String evalRule = "eval('" + partRule + "var step=" + step_string + ";JSON.stringify(step);')";

        Object ruleResult = null;
        try {
            if (engine != null && !TextUtils.isEmpty(evalRule)) {
                ruleResult = engine.eval(evalRule);
            }
        } catch (ScriptException ex) {
            ex.printStackTrace();
            return "";
        }

        if (ruleResult == null) {
            return "";
        }

        String resultString = ruleResult.toString();

        return resultString;
    }

    /**
     * Empty callback returns the JSONP text unchanged; otherwise cb({"a":1}) with callback cb
     * yields {"a":1}.
     */
    public static String parserJsonpJSString(String jsonp, String callback) {
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("rhino");
        // fall back to the Rhino factory when no "rhino" engine is registered
        if (engine == null) {
            RhinoScriptEngineFactory factory = new RhinoScriptEngineFactory();
            engine = factory.getScriptEngine();
        }

        if (TextUtils.isEmpty(callback)) {
            return jsonp;
        }

        // The sequences removed here are literal backslash-letter pairs and real line feeds, since
        // a line break would end the single-quoted literal; quotes become \" and the outer literal
        // turns them back into plain quotes.
        String partRule = jsonp.trim().replace("\\r\\n", "").replace("\\n\\t", "").replace("\n", "")
                .replace("\"", "\\\"");
        // The callback's function declaration is hoisted, so the JSONP call placed before it still
        // reaches it and sets json, which the last expression returns.
        String evalRule = "eval('" + partRule + ";var json;function " + callback + "(jsonp){json=JSON.stringify(jsonp)};json;')";

        Object ruleResult = null;
        try {
            if (engine != null && !TextUtils.isEmpty(evalRule)) {
                ruleResult = engine.eval(evalRule);
            }
        } catch (ScriptException ex) {
            ex.printStackTrace();
            return "";
        }

        if (ruleResult == null) {
            return "";
        }

        return ruleResult.toString();
    }

    //储存步骤的json字符串数组， Download规则字符串
    public static String parserDownloadInfo(ArrayList<String> jsonTextArry, String infoRule) {

        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("rhino");
        // fall back to the Rhino factory when no "rhino" engine is registered
        if (engine == null) {
            RhinoScriptEngineFactory factory = new RhinoScriptEngineFactory();
            engine = factory.getScriptEngine();
        }

        String partRule = "";
        for (int i = 0; i < jsonTextArry.size(); i++) {
            partRule = partRule + "var json" + (i + 1) + " = JSON.parse(JSON.stringify(" + BaseTypeUtils.getElementFromList(jsonTextArry, i) + "));";
        }
        String evalRule = "eval('" + partRule + infoRule + "')";

        Object ruleResult = null;
        try {
            if (!TextUtils.isEmpty(evalRule) && engine != null) {
                ruleResult = engine.eval(evalRule);
            }
        } catch (ScriptException ex) {
            ex.printStackTrace();
            return "";
        }

        if (ruleResult == null) {
            return null;
        }

        return ruleResult.toString();
    }

    /**
     * Default for unknown or null names is JSON, as getPlayRuleOutType shows.
     */
    public enum PlayRuleoutType {
        JSON,
        XML,
        JSONP,
        STRING
    }
}
