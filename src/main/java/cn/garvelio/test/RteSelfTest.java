/*
 * Entry point that gathers self-test results into one list, running the pure-logic checks alone or
 * followed by the runtime checks. Results can then be reduced to a one-line count summary or
 * written to the log.
 */
package cn.garvelio.test;

import cn.garvelio.rte.RTE;

import java.util.List;

/**
 * Self-test entry point.
 */
public final class RteSelfTest {

    private RteSelfTest() {
    }

    /** Pure-logic phase only. */
    public static List<TestResult> runLogicOnly() {
        List<TestResult> results = TestResult.newList();
        safely(results, "logic", () -> LogicChecks.run(results));
        return results;
    }

    /** Logic phase followed by the runtime checks. */
    public static List<TestResult> runAll() {
        List<TestResult> results = TestResult.newList();
        safely(results, "logic", () -> LogicChecks.run(results));
        // The runtime group runs even if the logic group crashed, because safely absorbs that
        // group's exception.
        safely(results, "runtime", () -> RuntimeChecks.run(results));
        return results;
    }

    /**
     * An uncaught Throwable from a whole group becomes one FAIL entry named group/crashed; any
     * results the group added before it threw stay in the list.
     */
    private static void safely(List<TestResult> results, String group, Runnable body) {
        try {
            body.run();
        } catch (Throwable e) {
            results.add(TestResult.fail(group + "/crashed", e.toString()));
        }
    }

    public static String summarise(List<TestResult> results) {
        int pass = 0;
        int fail = 0;
        int info = 0;
        int skip = 0;
        for (TestResult result : results) {
            // Only results with one of these four statuses are counted.
            switch (result.status) {
                case PASS:
                    pass++;
                    break;
                case FAIL:
                    fail++;
                    break;
                case INFO:
                    info++;
                    break;
                case SKIP:
                    skip++;
                    break;
            }
        }
        return String.format("%d passed, %d failed, %d informational, %d skipped", pass, fail, info, skip);
    }

    public static void logAll(List<TestResult> results) {
        RTE.LOGGER.info("[SelfTest] ==== RTE self test ====");
        for (TestResult result : results) {
            // Failures are logged at warn level so they stand out, everything else goes to info,
            // and the summary line comes last.
            if (result.status == TestResult.Status.FAIL) {
                RTE.LOGGER.warn("[SelfTest] {}", result);
            } else {
                RTE.LOGGER.info("[SelfTest] {}", result);
            }
        }
        RTE.LOGGER.info("[SelfTest] {}", summarise(results));
    }
}
