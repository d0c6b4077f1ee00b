package cn.garvelio.rte.util;

/**
 * Carries door metadata that RTE parsed from legacy model properties.
 */
public interface LegacyDoorMetadata {
    /** Legacy door side of the model. */
    String rte$getLegacyDoorSide();

    /** Legacy render condition of the model. */
    String rte$getLegacyRenderCondition();
}
