// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

// Either literal text or a translation key with arguments, plus a style and appended siblings.
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public Style getStyle() { return style; }

    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate(key, args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    public MutableComponent m_6881_() { // copy
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; } // append

    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); } // append(String)

    public MutableComponent m_130938_(UnaryOperator<Style> f) { style = f.apply(style); return this; } // withStyle

    public String toString() { return getString(); }

    // Translation: assets/<ns>/lang/en_us.json on the classpath, <ns> taken from the key's segments.
    private static final Map<String, Map<String, String>> LANGS = new HashMap<>();

    public static synchronized String lookup(String key) {
        // Minecraft merges every loaded lang file for the chosen language; this stub only looks in
        // namespaces named by a key segment, then minecraft, and only in en_us.
        List<String> spaces = new ArrayList<>(List.of(key.split("\\.")));
        spaces.add("minecraft");
        for (String ns : spaces) {
            if (!ns.matches("[a-z0-9_.-]+")) continue;
            String v = LANGS.computeIfAbsent(ns, MutableComponent::loadLang).get(key);
            if (v != null) return v;
        }
        return null;
    }

    private static Map<String, String> loadLang(String ns) {
        Map<String, String> m = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = MutableComponent.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
            if (in != null) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (Exception e) {
            System.err.println("Bad language file for " + ns + ": " + e);
        }
        return m;
    }

    // Fills %s / %d / %1$s with the arguments, %% gives %; an unknown key gives the key itself.
    static String translate(String key, Object[] args) {
        String fmt = lookup(key);
        if (fmt == null) return key;
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < fmt.length(); i++) {
            char c = fmt.charAt(i);
            if (c != '%' || i + 1 >= fmt.length()) { sb.append(c); continue; }
            int j = i + 1, index = -1;
            while (j < fmt.length() && Character.isDigit(fmt.charAt(j))) j++;
            if (j > i + 1 && j < fmt.length() && fmt.charAt(j) == '$') {
                index = Integer.parseInt(fmt.substring(i + 1, j)) - 1;
                j++;
            } else j = i + 1;
            char t = j < fmt.length() ? fmt.charAt(j) : 0;
            if (t == '%' && index < 0) { sb.append('%'); i = j; continue; }
            // Minecraft accepts only %s and %% here and rejects other letters; this stub also
            // fills %d and copies other letters through.
            if (t != 's' && t != 'd') { sb.append(c); continue; }
            int a = index >= 0 ? index : next++;
            Object arg = a < args.length ? args[a] : null;
            sb.append(arg instanceof Component comp ? comp.getString() : a < args.length ? String.valueOf(arg) : "");
            i = j;
        }
        return sb.toString();
    }

    // JSON form used when a component crosses the network.
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        if (key == null) o.addProperty("text", text);
        else {
            o.addProperty("translate", key);
            JsonArray with = new JsonArray();
            for (Object a : args) {
                if (a instanceof MutableComponent mc) with.add(mc.toJson());
                else with.add(a instanceof Component c ? c.getString() : String.valueOf(a));
            }
            o.add("with", with);
        }
        // Minecraft writes the colour as a name or #RRGGBB string; this stub writes the int, and
        // fromJson reads only an int.
        if (style.color != null) o.addProperty("color", style.color.getValue());
        if (style.bold != null) o.addProperty("bold", style.bold);
        if (style.italic != null) o.addProperty("italic", style.italic);
        if (style.underlined != null) o.addProperty("underlined", style.underlined);
        if (style.strikethrough != null) o.addProperty("strikethrough", style.strikethrough);
        if (style.obfuscated != null) o.addProperty("obfuscated", style.obfuscated);
        if (!siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component s : siblings) extra.add(s instanceof MutableComponent mc ? mc.toJson() : Component.m_237113_(s.getString()).toJson());
            o.add("extra", extra);
        }
        return o;
    }

    public static MutableComponent fromJson(JsonElement e) {
        // Minecraft reads a JSON array as its first element with the rest appended as siblings;
        // this stub has no array case.
        if (!e.isJsonObject()) return Component.m_237113_(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        MutableComponent c;
        if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) for (JsonElement a : o.getAsJsonArray("with")) args.add(a.isJsonObject() ? fromJson(a) : a.getAsString());
            c = new MutableComponent(null, o.get("translate").getAsString(), args.toArray());
        } else c = Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
        c.style = new Style(o.has("color") ? TextColor.m_131266_(o.get("color").getAsInt()) : null, flag(o, "bold"),
                flag(o, "italic"), flag(o, "underlined"), flag(o, "strikethrough"), flag(o, "obfuscated"));
        if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.siblings.add(fromJson(x));
        return c;
    }

    private static Boolean flag(JsonObject o, String name) { return o.has(name) ? o.get(name).getAsBoolean() : null; }
}
