package unnamed;

public interface Defaults2 {
    EmptyValue emptyValue = EmptyValue.INSTANCE;
}
