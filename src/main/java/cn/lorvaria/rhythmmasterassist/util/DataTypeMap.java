package cn.lorvaria.rhythmmasterassist.util;

public class DataTypeMap {
    public static class NetHeadURL {
        /** Head of the API URLs; a query follows. */
        public static String NEW_HEAD_URL() {
            return "http://api.example/index.php?";
        }
    }
}
