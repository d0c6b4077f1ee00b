/*
 * Describes, for one custom config key, which kind of control edits it and the callback that
 * receives the edited value. Each of the four final subclasses adds to the base label a save
 * consumer and either a default (with bounds or options where needed) or a text transformer.
 * Nothing here calls the consumers or checks a default against its bounds.
 */
package cn.garvelio.rte.data;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * How one custom config key of a rail or train is edited on screen, and where the edited value goes.
 */
public abstract class ConfigResponder {
    /** The label shown beside the control. */
    public interface Label {
        String getString();
    }

    /**
     * Set once through the base constructor and shared by all four kinds.
     */
    public final Label name;

    protected ConfigResponder(Label name) {
        this.name = name;
    }

    public static final class BooleanToggle extends ConfigResponder {
        public final boolean defaultValue;
        public final Consumer<Boolean> saveConsumer;

        public BooleanToggle(Label name, boolean defaultValue, Consumer<Boolean> saveConsumer) {
            super(name);
            this.defaultValue = defaultValue;
            this.saveConsumer = saveConsumer;
        }
    }

    public static final class DoubleSlider extends ConfigResponder {
        public final double defaultValue, min, max;
        public final Consumer<Double> saveConsumer;

        public DoubleSlider(Label name, double defaultValue, double min, double max, Consumer<Double> saveConsumer) {
            super(name);
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.saveConsumer = saveConsumer;
        }
    }

    public static final class CycleToggle extends ConfigResponder {
        public final int defaultValue;
        public final List<String> values;
        public final Consumer<Integer> saveConsumer;

        public CycleToggle(Label name, int defaultValue, List<String> values, Consumer<Integer> saveConsumer) {
            super(name);
            this.defaultValue = defaultValue;
            this.values = values;
            this.saveConsumer = saveConsumer;
        }
    }

    /**
     * The only kind without a default value; it holds a String-to-String transformer beside its
     * save consumer.
     */
    public static final class TextField extends ConfigResponder {
        public final Function<String, String> transformer;
        public final Consumer<String> saveConsumer;

        public TextField(Label name, Function<String, String> transformer, Consumer<String> saveConsumer) {
            super(name);
            this.transformer = transformer;
            this.saveConsumer = saveConsumer;
        }
    }
}
