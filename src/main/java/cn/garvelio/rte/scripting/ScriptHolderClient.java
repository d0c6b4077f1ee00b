package cn.garvelio.rte.scripting;

import cn.garvelio.rte.gfx.math.Matrices;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.scripting.engine.ScriptEngineType;

/**
 * Client holder (trains, client halves of rail scripts): adds the math classes scripts draw with to the names the base
 * importer injects.
 */
public class ScriptHolderClient extends ScriptHolderBase {
    public ScriptHolderClient() {
        this(ScriptEngineType.AUTO);
    }

    public ScriptHolderClient(ScriptEngineType engineType) {
        super("client", engineType);
    }

    @Override
    protected void appendImporter() {
        super.appendImporter();
        inject(Matrices.class, "Matrices");
        inject(Matrix4f.class, "Matrix4f");
        inject(Vector3f.class, "Vector3f");
    }
}
