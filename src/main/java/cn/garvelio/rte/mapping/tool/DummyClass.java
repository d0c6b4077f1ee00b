package cn.garvelio.rte.mapping.tool;

/**
 * Declares no members, so a class can extend it without inheriting behaviour.
 */
public class DummyClass {
}
