/*
 * Runs a standalone console check of RailCalculator.calculate on a straight segment and on a
 * 90-degree curve, printing PASS or FAIL for each case and then an overall verdict. One flag
 * gathers failures from both cases and from any exception thrown while they run.
 */
package cn.garvelio.rte.debug;

import cn.garvelio.rte.data.RailCalculator;

public class MathVerification {

    public static void main(String[] args) {
        System.out.println("=== Starting RTE Math Verification ===");

        boolean allPassed = true;

        // --- Geometry Tests ---
        System.out.println("[Test 1] RailCalculator Geometry");
        try {
            // 1. Straight Line
            RailCalculator.Group straight = RailCalculator.calculate(0, 0, 10, 0, 0, 0);
            // A case fails when the group is null or its first part reports invalid; the null test
            // comes first so first is never read from a null group.
            if (straight == null || !straight.first.isValid()) {
                System.out.println("  [FAIL] Straight Line Calculation returned null or invalid group");
                allPassed = false;
            } else {
                System.out.println("  [PASS] Straight Line Calculation");
            }

            // 2. 90-degree Curve
            double yaw2 = Math.toRadians(90);
            RailCalculator.Group curve90 = RailCalculator.calculate(0, 0, 10, 10, 0, yaw2);
            if (curve90 == null || !curve90.first.isValid()) {
                System.out.println("  [FAIL] 90-Deg Curve Calculation returned null");
                allPassed = false;
            } else {
                 System.out.println("  [PASS] 90-Deg Curve Calculation");
            }

        } catch (Exception e) {
            System.out.println("  [FAIL] Exception in RailCalculator: " + e.getMessage());
            e.printStackTrace();
            // Both cases share one try block, so an exception in the first case also skips the
            // second.
            allPassed = false;
        }

        System.out.println("\n=== Verification Result: " + (allPassed ? "PASSED" : "FAILED") + " ===");
    }
}
