/*
 * Collects the fields of one script-facing event, keyed by a free-form type string. Fields that a
 * given type does not use keep their defaults, such as eta -1, empty strings and zero coordinates.
 */
package cn.garvelio.rte.mechanism;

public final class MechanismEventInfo {
	public final String type;
	public long train;
	public double distance;
	public long eta = -1;
	public String requiredRail = "";

	public String rail = "";
	public String nextStation = "";
	public String destination = "";
	public String routeName = "";
	public int x;
	public int y;
	public int z;
	public int oldPower;
	public int newPower;
	public String player = "";
	public String item = "";
	public String message = "";
	public String timer = "";
	public String from = "";
	public boolean aligned;

	public MechanismEventInfo(String type) {
		this.type = type;
	}
}
