package cn.lorvaria.rhythmmasterassist.data;

/**
 * An advert entry. Only named as a field type.
 */
public class AdverData {
}
