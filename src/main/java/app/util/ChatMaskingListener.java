package app.util;

/**
 * 聊天屏蔽模块已加载的标记（WordsMasking 注册）。
 */
public interface ChatMaskingListener {
}
