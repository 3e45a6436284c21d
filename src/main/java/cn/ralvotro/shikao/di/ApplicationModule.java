/*
 * Dagger 1 module giving the graph one singleton Context, the MyApplication instance itself;
 * library = true lets the provider stay unused by MyApplication's own injections.
 */
package cn.ralvotro.shikao.di;

import android.content.Context;

import javax.inject.Singleton;

import cn.ralvotro.shikao.app.MyApplication;
import dagger.Module;
import dagger.Provides;

/**
 * 应用级依赖
 */
@Module(injects = MyApplication.class, library = true)
public class ApplicationModule {

    private final MyApplication application;

    public ApplicationModule(MyApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return application;
    }
}
