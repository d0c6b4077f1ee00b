package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.MutableText;

import net.minecraft.class_2561;

/**
 * Builds the game's texts, wrapped as {@link MutableText}.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * A text that the reader's language resolves from its key.
     *
     * @param key  the translation key.
     * @param args the values for the key's placeholders.
     * @return the text.
     */
    public static MutableText translatable(String key, Object... args) {
        return new MutableText(class_2561.method_43469(key, args));
    }

    /**
     * A text shown as it is written.
     *
     * @param text the text.
     * @return the text.
     */
    public static MutableText literal(String text) {
        return new MutableText(class_2561.method_43470(text));
    }
}
