package cn.lorvaria.rhythmmasterassist.fragment;

/** The same category grid as GuanKaFragment. */
public class ZymsFragment extends GuanKaFragment {}
