// Stand-in for the game's LevelAccessor (class_1936): the level members that block and world code may call; class_1937 implements it.
package net.minecraft;

/**
 * Lists the level calls that block and world code make as abstract methods, which class_1937
 * implements; redeclaring method_17745, method_8315 and method_30347 drops class_1922's default
 * bodies, which the game's BlockGetter keeps.
 */
public interface class_1936 extends class_1922 {
	class_3965 method_17745(class_243 a0, class_243 a1, class_2338 a2, class_265 a3, class_2680 a4);

	boolean method_18458(double a0, double a1, double a2, double a3);

	class_1657 method_18459(double a0, double a1, double a2, double a3, boolean a4);

	class_1657 method_18460(class_1297 a0, double a1);

	class_1657 method_18470(java.util.UUID a0);

	void method_20290(int a0, class_2338 a1, int a2);

	class_1922 method_22338(int a0, int a1);

	boolean method_22341(int a0, int a1, int a2, int a3, int a4, int a5);

	boolean method_22343(class_2338 a0, class_2338 a1);

	class_2791 method_22350(class_2338 a0);

	boolean method_22352(class_2338 a0, boolean a1);

	float method_24852(class_2350 a0, boolean a1);

	boolean method_30092(class_2338 a0, class_2680 a1, int a2, int a3);

	boolean method_30093(class_2338 a0, boolean a1, class_1297 a2, int a3);

	long method_30271();

	float method_30272();

	int method_30273();

	float method_30274(float a0);

	double method_30347(class_2338 a0);

	int method_31605();

	int method_8314(class_1944 type, class_2338 pos);

	int method_8315();

	class_3610 method_8316(class_2338 a0);

	class_2586 method_8321(class_2338 pos);

	class_2791 method_8392(int a0, int a1);

	void method_8396(class_1657 a0, class_2338 a1, class_3414 a2, class_3419 a3, float a4, float a5);

	void method_8406(class_2394 a0, double a1, double a2, double a3, double a4, double a5, double a6);

	class_1267 method_8407();

	void method_8408(class_2338 a0, class_2248 a1);

	class_5819 method_8409();

	void method_8444(class_1657 a0, int a1, class_2338 a2, int a3);

	int method_8594();

	class_2874 method_8597();

	class_2338 method_8598(class_2902.class_2903 type, class_2338 pos);

	boolean method_8608();

	boolean method_8611(class_1297 a0, class_265 a1);

	int method_8615();

	int method_8624(class_2902.class_2903 type, int x, int z);

	boolean method_8650(class_2338 pos, boolean moving);

	boolean method_8651(class_2338 a0, boolean a1, class_1297 a2);

	boolean method_8652(class_2338 pos, class_2680 state, int flags);

	boolean method_8628(class_2680 state, class_2338 pos, class_3726 context);

	class_2802 method_8398();
}
