package wch.xian.publicbicycle.website;

/** Автоматически сгенерированный класс для проверки отладки в Java коде */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
