/*
 * Draws the top-down (X/Z) rail editor overlays: the current rail's endpoints and path, bound
 * direct-node markers, other rails that share the start position, and a snap ring near an
 * endpoint. All world-to-screen mapping goes through the shared EditorCamera, so the drawings move
 * with its pan and zoom. renderExistingRails also hit-tests the mouse for the delete tool and
 * returns the nearest rail under it.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.data.RailExtraSupplier;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.class_1937;
import net.minecraft.class_332;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import cn.garvelio.rte.mapping.holder.BlockEntity;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.mapping.holder.World;
import org.mtr.client.MinecraftClientData;

class XzPlaneView {
    private final EditorCamera camera;

    XzPlaneView(EditorCamera camera) {
        this.camera = camera;
    }

    void renderEndpoints(class_332 g, Rail currentRail) {
        if (currentRail == null) return;
        if (!(currentRail instanceof RailExtraSupplier extra)) return;
        Position p1 = extra.getExtraPosition1();
        Position p2 = extra.getExtraPosition2();
        if (p1 == null || p2 == null) return;

        // Endpoints are drawn at block centres, offset by 0.5 from the integer position.
        double cx1 = p1.getX() + 0.5, cz1 = p1.getZ() + 0.5;
        double cx2 = p2.getX() + 0.5, cz2 = p2.getZ() + 0.5;

        int[] s1 = camera.xzToScreen(cx1, cz1);
        int[] s2 = camera.xzToScreen(cx2, cz2);

        GuiDrawUtil.drawCircle(g, s1[0], s1[1], 6, 0xFF00FF00);
        GuiDrawUtil.drawCircle(g, s2[0], s2[1], 6, 0xFFFF4444);

        // The path is traced in 60 steps starting from the start circle. Sampling uses the Bezier
        // curve by length when it has a finite positive length, then the rail math when its length
        // is above 0.01, then a straight line along the rail basis.
        int steps = 60;
        var bezier = extra.getBezierCurve();
        double bezierLen = bezier != null ? bezier.getLength() : 0.0;
        boolean useBezier = bezier != null && Double.isFinite(bezierLen) && bezierLen > 0;
        double rmLen = currentRail.railMath.getLength();
        boolean useRailMath = !useBezier && Double.isFinite(rmLen) && rmLen > 0.01;

        int preSx = s1[0], preSy = s1[1];
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            double wx, wz;
            if (useBezier) {
                var pos = bezier.getPosition(t * bezierLen);
                // Bezier samples get the same +0.5 centre offset as the endpoints; rail math
                // samples are used as returned.
                wx = pos.x + 0.5;
                wz = pos.z + 0.5;
            } else if (useRailMath) {
                var vec = currentRail.railMath.getPosition(t * rmLen, false);
                wx = vec.x;
                wz = vec.z;
            } else {
                EditorCamera.Basis basis = EditorCamera.basisOf(currentRail);
                wx = cx1 + basis.ax() * basis.len() * t;
                wz = cz1 + basis.az() * basis.len() * t;
            }
            int[] s = camera.xzToScreen(wx, wz);
            GuiDrawUtil.drawLine(g, preSx, preSy, s[0], s[1], 0x44FFFFFF);
            preSx = s[0]; preSy = s[1];
        }
    }

    void renderDirectNodes(class_332 g, class_1937 level, BlockPos startPos, BlockPos endPos, Rail currentRail) {
        if (level == null || startPos == null || endPos == null) return;
        renderDirectNode(g, level, startPos, currentRail, 0xFF00DD00);
        renderDirectNode(g, level, endPos, currentRail, 0xFFDD4444);
    }

    /**
     * Any exception while reading or drawing a node is swallowed, so a failing node is simply not
     * drawn.
     */
    private void renderDirectNode(class_332 g, class_1937 level, BlockPos pos, Rail currentRail, int color) {
        try {
            BlockEntity be = new World(level).getBlockEntity(pos);
            if (be == null) return;
            if (!(be.data instanceof BlockDirectNode.BlockEntityDirectNode dn)) return;
            if (!dn.isBound()) return;
            int[] sp = camera.xzToScreen(pos.getX() + 0.5, pos.getZ() + 0.5);
            double rad = dn.getAngleRadians();
            double ppb = camera.pixelsPerBlock();
            // The marker is two blocks long on screen but capped at 20 px, so it stays short when
            // zoomed in.
            double lineLen = Math.min(ppb * 2, 20.0);
            EditorCamera.Basis basis = EditorCamera.basisOf(currentRail);
            double dxMc = Math.cos(rad);
            double dzMc = Math.sin(rad);
            // The node's world heading (cos, sin) is projected onto the rail basis: screen X
            // follows the n axis and screen Y follows the a axis, negated because screen Y points
            // down.
            double dxScreen = (dxMc * basis.nx() + dzMc * basis.nz()) * lineLen;
            double dyScreen = -(dxMc * basis.ax() + dzMc * basis.az()) * lineLen;
            GuiDrawUtil.drawLine(g, sp[0], sp[1], sp[0] + (int) dxScreen, sp[1] + (int) dyScreen, color);
            GuiDrawUtil.drawCircle(g, sp[0], sp[1], 4, color);
        } catch (Exception ignored) {}
    }

    @Nullable
    Rail renderExistingRails(class_332 g, int mouseX, int mouseY, Rail currentRail, boolean deleteTool) {
        if (currentRail == null) return null;
        if (!(currentRail instanceof RailExtraSupplier)) return null;

        RailExtraSupplier extra = (RailExtraSupplier) currentRail;
        Position p1 = extra.getExtraPosition1();
        if (p1 == null) return null;

        Rail hoveredRail = null;
        // Only rails whose line comes within 15 px of the mouse can be hovered. Since minDist is
        // shared across rails, a later rail wins only when strictly closer.
        double minDist = 15.0;
        var clientData = MinecraftClientData.getInstance();
        // Only rails keyed under the current rail's start position are considered; the map key of
        // each entry is used as the other end.
        var railsAtPos = clientData.positionsToRail.get(p1);
        if (railsAtPos == null) return null;

        for (Map.Entry<Position, Rail> entry : railsAtPos.entrySet()) {
            Rail r = entry.getValue();
            if (r == currentRail) continue;
            Position ep = entry.getKey();
            boolean hasBezier = r instanceof RailExtraSupplier rExtra
                    && RailExtraSupplier.usesBezierCurve(rExtra.getPathMode())
                    && rExtra.getBezierCurve() != null;
            boolean hoveredThisRail = false;
            if (hasBezier) {
                RailExtraSupplier rExtra = (RailExtraSupplier) r;
                double len = rExtra.getLength();
                // About two samples per block, with at least 4. A 10-block rail gets 20 segments.
                int segs = Math.max(4, (int) Math.round(len * 2));
                int[] prevS = null;
                for (int i = 0; i <= segs; i++) {
                    double t = (len * i) / segs;
                    Vector3d pos = new Vector3d(rExtra.getPosition(t));
                    int[] s = camera.xzToScreen(pos.getXMapped(), pos.getZMapped());
                    // The first pass only hit-tests and stops testing this rail after its first
                    // segment closer than minDist.
                    if (prevS != null && deleteTool && !hoveredThisRail) {
                        double d = GuiDrawUtil.distPointToSegment(mouseX, mouseY, prevS[0], prevS[1], s[0], s[1]);
                        if (d < minDist) { minDist = d; hoveredRail = r; hoveredThisRail = true; }
                    }
                    prevS = s;
                }
                int color = hoveredThisRail ? 0xFFFF6666 : 0x66AAAAAA;
                // A second pass draws the curve, because the colour depends on the hit-test result
                // above.
                prevS = null;
                for (int i = 0; i <= segs; i++) {
                    double t = (len * i) / segs;
                    Vector3d pos = new Vector3d(rExtra.getPosition(t));
                    int[] s = camera.xzToScreen(pos.getXMapped(), pos.getZMapped());
                    if (prevS != null)
                        GuiDrawUtil.drawLine(g, prevS[0], prevS[1], s[0], s[1], color);
                    prevS = s;
                }
            } else {
                // Rails without a usable Bezier curve are drawn as a straight chord between block
                // centres.
                int[] sStart = camera.xzToScreen(p1.getX() + 0.5, p1.getZ() + 0.5);
                int[] sEnd = camera.xzToScreen(ep.getX() + 0.5, ep.getZ() + 0.5);
                if (deleteTool) {
                    double d = GuiDrawUtil.distPointToSegment(mouseX, mouseY, sStart[0], sStart[1], sEnd[0], sEnd[1]);
                    if (d < minDist) { minDist = d; hoveredRail = r; hoveredThisRail = true; }
                }
                int color = hoveredThisRail ? 0xFFFF6666 : 0x66AAAAAA;
                GuiDrawUtil.drawLine(g, sStart[0], sStart[1], sEnd[0], sEnd[1], color);
            }
        }
        return hoveredRail;
    }

    void renderSnapIndicator(class_332 g, int mouseX, int mouseY, Rail currentRail, double snapPixels) {
        if (currentRail == null) return;
        if (!(currentRail instanceof RailExtraSupplier)) return;
        RailExtraSupplier extra = (RailExtraSupplier) currentRail;
        Position p1 = extra.getExtraPosition1();
        Position p2 = extra.getExtraPosition2();
        if (p1 == null || p2 == null) return;

        double cx1 = p1.getX() + 0.5, cz1 = p1.getZ() + 0.5;
        double cx2 = p2.getX() + 0.5, cz2 = p2.getZ() + 0.5;
        int[] s1 = camera.xzToScreen(cx1, cz1);
        int[] s2 = camera.xzToScreen(cx2, cz2);

        // Squared pixel distances avoid a square root. The start endpoint wins a tie, and only the
        // nearer endpoint inside snapPixels gets a ring.
        double pd1sq = (mouseX - s1[0]) * (mouseX - s1[0]) + (mouseY - s1[1]) * (mouseY - s1[1]);
        double pd2sq = (mouseX - s2[0]) * (mouseX - s2[0]) + (mouseY - s2[1]) * (mouseY - s2[1]);

        if (pd1sq < snapPixels * snapPixels && pd1sq <= pd2sq) {
            GuiDrawUtil.drawCircle(g, s1[0], s1[1], 10, 0x6600FF00);
        } else if (pd2sq < snapPixels * snapPixels) {
            GuiDrawUtil.drawCircle(g, s2[0], s2[1], 10, 0x66FF4444);
        }
    }
}
