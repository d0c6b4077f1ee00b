// Stand-in for the catenary addon's CatenaryType: the kinds of wire it draws between two nodes.
package top.mcmtr.core.data;

public enum CatenaryType {
	NONE, CATENARY, ELECTRIC, RIGID_CATENARY, RIGID_SOFT_CATENARY
}
