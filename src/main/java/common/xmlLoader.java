package common;

// type of the plugin editor's unused xml field
public class xmlLoader {
}
