package me.privilin.androidassist.mdcontent.classifymodule.util;

/**
 * 分类图标: ClassifyImg.list 的元素类型 (ClassifyImg 只把它用作类型参数).
 */
public class ClassifyImgBean {
}
