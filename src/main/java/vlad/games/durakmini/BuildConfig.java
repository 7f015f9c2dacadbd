package vlad.games.durakmini;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "vlad.games.durakmini";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.31";
  public static final int VERSION_CODE = 94;
}
