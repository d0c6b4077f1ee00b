/*
 * Script holder created under the name "server". Its importer adds MechanismTransform after
 * everything the base class injects.
 */
package cn.garvelio.rte.scripting;

import cn.garvelio.rte.mechanism.MechanismTransform;
import cn.garvelio.rte.scripting.engine.ScriptEngineType;

public class ScriptHolderServer extends ScriptHolderBase {
    public ScriptHolderServer(ScriptEngineType engineType) {
        super("server", engineType);
    }

    @Override
    protected void appendImporter() {
        super.appendImporter();
        inject(MechanismTransform.class, "MechanismTransform");
    }
}
