/*
 * The constructor parses the whole text at once and fills a Data: first the folders of files, then
 * the entities, each animation with its mainline keys and its timelines. Id attributes are never
 * read, so every folder, file, animation and timeline is later found by its position in reading
 * order. Folders must be read before entities because readTransform looks up each object's file to
 * take its default pivot.
 */
package com.melvevio.brashmonkey.spriter;

import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.IOException;
import java.util.Comparator;

/**
 * Reads the text of an SCML file into Data. Attributes that are absent take the format's
 * defaults: time 0, spin 1, scale 1, alpha 1, and the pivot of the object's file.
 */
public class SCMLReader {

    /**
     * Sorts in ascending order, so the lowest z_index comes first and GdxDrawer draws it first.
     */
    private static final Comparator<Mainline.Ref> Z_ORDER = new Comparator<Mainline.Ref>() {
        public int compare(Mainline.Ref a, Mainline.Ref b) {
            return a.zIndex - b.zIndex;
        }
    };

    private final Data data = new Data();

    /**
     * Text that isn't XML throws an IOException.
     */
    public SCMLReader(String xml) throws IOException {
        Element root;
        try {
            root = new XmlReader().parse(xml);
        } catch (SerializationException e) {
            throw new IOException(e);
        }

        for (Element elm : root.getChildrenByName("folder")) {
            Folder folder = new Folder();
            for (Element f : elm.getChildrenByName("file")) {
                // A file without pivot attributes pivots at x 0, y 1.
                folder.files.add(new File(f.getAttribute("name"), f.getFloatAttribute("pivot_x", 0),
                        f.getFloatAttribute("pivot_y", 1)));
            }
            data.folders.add(folder);
        }

        for (Element elm : root.getChildrenByName("entity")) {
            Entity entity = new Entity();
            for (Element anim : elm.getChildrenByName("animation"))
                entity.animations.add(readAnimation(anim));
            data.entities.add(entity);
        }
    }

    public Data getData() {
        return data;
    }

    private Animation readAnimation(Element elm) {
        // length has no default, so an animation element without it throws; looping defaults to
        // true.
        Animation animation = new Animation(elm.getAttribute("name"), elm.getIntAttribute("length"),
                elm.getBooleanAttribute("looping", true));

        for (Element k : elm.getChildByName("mainline").getChildrenByName("key")) {
            Mainline.Key key = new Mainline.Key(k.getIntAttribute("time", 0));
            for (Element ref : k.getChildrenByName("bone_ref"))
                key.bones.add(readRef(ref));
            for (Element ref : k.getChildrenByName("object_ref"))
                key.objects.add(readRef(ref));
            // Only objects are sorted; Ref.parent indexes bones, which stay in file order, so
            // parent links survive the sort.
            key.objects.sort(Z_ORDER);
            animation.mainline.keys.add(key);
        }

        for (Element t : elm.getChildrenByName("timeline")) {
            Timeline timeline = new Timeline();
            for (Element k : t.getChildrenByName("key")) {
                // The first child of a timeline key is taken as its bone or object element; spin
                // defaults to 1.
                timeline.keys.add(new Timeline.Key(k.getIntAttribute("time", 0),
                        k.getIntAttribute("spin", 1), readTransform(k.getChild(0))));
            }
            animation.timelines.add(timeline);
        }
        return animation;
    }

    private Mainline.Ref readRef(Element elm) {
        // A parent of -1 marks a ref at the root; timeline has no default and indexes
        // animation.timelines.
        return new Mainline.Ref(elm.getIntAttribute("parent", -1), elm.getIntAttribute("timeline"),
                elm.getIntAttribute("z_index", 0));
    }

    /**
     * Reads a bone or an object of a timeline key.
     */
    private Transform readTransform(Element elm) {
        Transform t = new Transform();
        t.folder = elm.getIntAttribute("folder", -1);
        t.file = elm.getIntAttribute("file", -1);
        // Bones carry no folder, so they get no file and a pivot of 0, 0; this lookup works only
        // because the folders were read first.
        File file = t.folder < 0 ? null : data.getFolder(t.folder).getFile(t.file);

        t.x = elm.getFloatAttribute("x", 0);
        t.y = elm.getFloatAttribute("y", 0);
        t.angle = elm.getFloatAttribute("angle", 0);
        t.scaleX = elm.getFloatAttribute("scale_x", 1);
        t.scaleY = elm.getFloatAttribute("scale_y", 1);
        t.alpha = elm.getFloatAttribute("a", 1);
        // An explicit pivot wins; otherwise the pivot is the file's default from the folder
        // section.
        t.pivotX = elm.getFloatAttribute("pivot_x", file == null ? 0 : file.pivotX);
        t.pivotY = elm.getFloatAttribute("pivot_y", file == null ? 0 : file.pivotY);
        return t;
    }
}
