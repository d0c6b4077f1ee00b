/*
 * Package-local helpers for model code: plain relative-path joining and a text read that delegates
 * to the util `ResourceUtil`.
 */
package cn.garvelio.rte.gfxext.reuse;

import cn.garvelio.rte.compat.McCompat;

import java.io.IOException;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

class ResourceUtil {
    /**
     * 解析资源路径相对于模型文件的位置
     * @param base 基础模型路径
     * @param path 相对路径
     * @param ext 期望的扩展名
     * @return 解析后的资源位置
     */
    public static class_2960 resolveRelativePath(class_2960 base, String path, String ext) {
        // 获取基础路径的目录部分
        String basePath = base.method_12832();
        int lastSlash = basePath.lastIndexOf('/');
        String baseDir = lastSlash >= 0 ? basePath.substring(0, lastSlash + 1) : "";

        // 组合路径
        String fullPath = baseDir + path;

        // 添加扩展名（如果需要）
        if (ext != null && !fullPath.endsWith(ext)) {
            fullPath += ext;
        }

        // 返回完整的资源位置
        return McCompat.id(base.method_12836(), fullPath);
    }

    public static String readResource(class_3300 resourceManager, class_2960 path) throws IOException {
        // Shares the util version's fallback lookup, byte order mark stripping and empty-string
        // result for a missing resource.
        return cn.garvelio.rte.gfxext.util.ResourceUtil.readResource(resourceManager, path);
    }
}
