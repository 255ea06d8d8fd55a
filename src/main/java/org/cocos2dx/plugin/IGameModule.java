package org.cocos2dx.plugin;

import android.content.Context;

import org.cocos2dx.plugin.model.GameModule;

/**
 * What the platform does with a game's modules: ModuleAgent launches, updates and preloads them
 * for the native game.
 */
public interface IGameModule {

    void launch(Context context, GameModule module, Class<?> cls);

    /**
     * Takes both the module in use and the one to update to, plus the class to start it in.
     */
    void update(Context context, GameModule currentModule, GameModule updateModule, Class<?> cls);

    void preload(Context context, GameModule module);
}
