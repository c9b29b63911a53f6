package cn.lorvaria.rhythmmasterassist.dialog;

/**
 * Dialog builder. Only named as a field type.
 */
public class NiftyDialogBuilder {
}
