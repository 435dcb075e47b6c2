package za.co.dorvilor.sars.easyfile.util;

public class JSONUtil {

    public synchronized static void addNotExist(StringBuilder builder, Object obj, String attributeName)
    {
        // test for valid json fields
        if(obj==null || obj.equals("") || (obj instanceof Long && ((Long)obj).longValue() == 0) || (obj instanceof Integer && ((Integer)obj).intValue() == 0) || (obj instanceof Double && ((Double)obj).doubleValue() == 0))
            return;

        if(builder.length()>1 && builder.charAt(builder.length()-1) != ',')
            builder.append(",");

        builder.append("'").append(attributeName).append("':'").append(obj).append("'");
    }

}
