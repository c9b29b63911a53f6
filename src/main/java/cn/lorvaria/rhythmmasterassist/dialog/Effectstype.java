package cn.lorvaria.rhythmmasterassist.dialog;

/**
 * Dialog effect type. Only named as a field type.
 */
public enum Effectstype {
}
