/*
 * Annotation processor that keeps a text mapping of class name to keys value, in
 * ./app/src/main/assets/static.txt, in step with the classes marked ClassAutoLoad. Each round with
 * ClassAutoLoad uses, it reads the existing file into a map, merges in every annotated element's
 * name and keys value, and rewrites the whole file only when some entry was added or changed. The
 * asset path is relative to the compiler's working directory, so the build must run from the
 * project root.
 */
package com.quavolin.annotationlib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes("com.quavolin.annotationlib.ClassAutoLoad")
public class PluginAnnotationProcessor extends AbstractProcessor {
    /**
     * Regex for a literal "|", escaped because String.split takes a regular expression.
     */
    private static final String IDS_SPLIT_TAG = "\\|";
    /**
     * Separator between class name and keys on each line; a line with more than one "-" splits
     * into more than two parts and is dropped on reading.
     */
    private static final String KEY_VALUE_SPLIT_TAG = "-";

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnvironment) {
        Messager messager = processingEnv.getMessager();
        messager.printMessage(Diagnostic.Kind.NOTE, "实现ClassAutoLoad注解的class 数量: " + annotations.size());
        // The annotations set is empty on rounds with no ClassAutoLoad uses, including the final
        // round, so the file is only touched when there is something to merge.
        if (annotations.size() > 0) {
            String assetDirPath = "./app/src/main/assets/";
            File assetDir = new File(assetDirPath);
            if (!assetDir.exists()) {
                // mkdir creates only the last directory; if its parents are missing, createNewFile
                // below throws and the catch reports the error.
                assetDir.mkdir();
            }
            String staticPath = assetDirPath + "static.txt";

            try {
                File staticFile = new File(staticPath);
                if (!staticFile.exists()) {
                    staticFile.createNewFile();
                }

                InputStreamReader read = new InputStreamReader(new FileInputStream(staticFile));
                BufferedReader br = new BufferedReader(read);
                String line = null;
                // Class name to keys value; being a HashMap, the rewritten file's line order
                // follows hashing, not the old file.
                HashMap<String, String> map = new HashMap<>();
                while ((line = br.readLine()) != null) {
                    String[] result = line.split(KEY_VALUE_SPLIT_TAG);
                    // Only two-part lines are kept: "a.B-x" gives ["a.B","x"], while "a.B-" gives
                    // ["a.B"] because split drops trailing empty strings, and "a.B-x-y" gives
                    // three parts.
                    if (result.length == 2) {
                        map.put(result[0], result[1]);
                    }
                }
                br.close();
                read.close();

                boolean isNewClassAdd = false;
                for (TypeElement annotation : annotations) {
                    Set<? extends Element> elements = roundEnvironment.getElementsAnnotatedWith(annotation);
                    ClassAutoLoad myAnnotationAnnotation;
                    for (Element element : elements) {
                        // The element's string form is the map key, matching the left side of each
                        // file line.
                        String class_name = element.toString();
                        String key_old = map.get(class_name);
                        myAnnotationAnnotation = element.getAnnotation(ClassAutoLoad.class);
                        String key_new = myAnnotationAnnotation.keys();
                        // key_old is null for a class not yet in the file, and equals(null) is
                        // false, so new classes count as changes too.
                        if (!key_new.equals(key_old)) {
                            map.put(class_name, key_new);
                            isNewClassAdd = true;
                        }
                    }
                }

                // Nothing new or changed, so the file is left as read.
                if (!isNewClassAdd) {
                    messager.printMessage(Diagnostic.Kind.NOTE, "不存在未包含 class name");
                    return true;
                }

                messager.printMessage(Diagnostic.Kind.NOTE, "更新class映射文件 static.txt");
                // FileWriter truncates the file; the map still holds every entry read earlier, so
                // classes not seen this round keep their lines.
                BufferedWriter bw = new BufferedWriter(new FileWriter(staticFile));
                Set<String> keySet = map.keySet();

                String content = null;
                for (String key : keySet) {
                    content = key + KEY_VALUE_SPLIT_TAG + map.get(key);
                    bw.write(content + '\n');
                    messager.printMessage(Diagnostic.Kind.NOTE, "写入中: " + content);
                }
                bw.close();
                messager.printMessage(Diagnostic.Kind.NOTE, "更新class映射文件 static.txt 成功");
                // Returning true claims ClassAutoLoad so no later processor is asked to handle it.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any I/O failure is reported as an ERROR, so the build fails rather than go on with
                // a stale or missing static.txt.
                messager.printMessage(Diagnostic.Kind.ERROR, "更新class映射文件static.txt 失败 :  /app/src/main/assets/ 路径无效,请检查路径");
            }

        }
        return true;
    }
    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declaring the latest version stops javac from warning that the processor supports an
        // older source level.
        return SourceVersion.latestSupported();
    }

}
