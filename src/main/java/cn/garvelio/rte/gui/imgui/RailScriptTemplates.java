/*
 * Holds preset template strings: server script and metadata are read once, at class
 * initialization, through RailScriptExamples.read, while the client template is empty.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.mechanism.RailScriptExamples;

/** 预设模板：轨道脚本范例经 {@link RailScriptExamples#read} 从内置范例脚本加载，不在代码里另抄一份。 */
public final class RailScriptTemplates {

    private RailScriptTemplates() {
    }

    public static final String SERVER = RailScriptExamples.read("turntable.server.js");
    public static final String CLIENT = "";
    public static final String META = RailScriptExamples.read("turntable.json");
}
