/*
 * Declares the contract for a route whose list of path data can be read and replaced.
 */
package cn.garvelio.rte.data;

import java.util.List;

import org.mtr.core.data.PathData;

public interface IRoute {
    List<PathData> getPathData();

    void setPathData(List<PathData> pathData);
}
