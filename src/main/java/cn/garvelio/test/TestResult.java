package cn.garvelio.test;

import java.util.ArrayList;
import java.util.List;

/**
 * One line in a report.
 *
 * <p>A check names something that can fail, so its result is a binary
 * {@link Status#PASS} or {@link Status#FAIL}. Anything that is <em>observed</em>
 * — a current measurement that is useful to a human but has no threshold —
 * is {@link Status#INFO}.
 */
public final class TestResult {

    public final String name;
    public final Status status;
    public final String detail;

    public enum Status { PASS, FAIL, INFO, SKIP }

    private TestResult(String name, Status status, String detail) {
        this.name = name;
        this.status = status;
        this.detail = detail;
    }

    public static TestResult pass(String name, String detail) {
        return new TestResult(name, Status.PASS, detail);
    }

    public static TestResult fail(String name, String detail) {
        return new TestResult(name, Status.FAIL, detail);
    }

    public static TestResult info(String name, String detail) {
        return new TestResult(name, Status.INFO, detail);
    }

    public static TestResult skip(String name, String detail) {
        return new TestResult(name, Status.SKIP, detail);
    }

    public static TestResult check(String name, boolean ok, String detail) {
        return ok ? pass(name, detail) : fail(name, detail);
    }

    @Override
    public String toString() {
        String mark = switch (status) {
            case PASS -> "PASS";
            case FAIL -> "FAIL";
            case INFO -> "INFO";
            case SKIP -> "SKIP";
        };
        return String.format("[%-4s] %-34s %s", mark, name, detail);
    }

    public static List<TestResult> newList() {
        return new ArrayList<>();
    }
}
